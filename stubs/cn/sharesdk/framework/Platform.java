/* Stand-in for ShareSDK (cn.sharesdk.framework), written from this app's calls: a share target; share() keeps what was
 * shared and reports it complete to the listener on the main thread (no share app is reachable here). */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 1;
    public static final int ACTION_SHARE = 1;

    private final String name;
    private PlatformActionListener listener;
    private ShareParams lastShared;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub sends nothing and, when a listener is set, always reports onComplete with an empty
     * map. ShareSDK itself hands the params to the target platform and can also report onError or
     * onCancel.
     */
    public void share(ShareParams params) {
        lastShared = params;
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String site;
        private String siteUrl;
        private String url;
        private int shareType;
        private String imagePath;
        private String imageUrl;
        private String text;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
