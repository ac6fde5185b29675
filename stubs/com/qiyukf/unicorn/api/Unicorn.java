/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), written from this app's calls: settings and the visitor are kept; no
 * customer-service server is reachable here, so once set up the service is offered and opening it only says in
 * a toast that it cannot be reached. */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {
    private static Context context;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    public static void init(Context ct, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        context = ct.getApplicationContext();
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    /** The service counts as there once the app has set it up; opening it then says it can't be reached here. */
    public static boolean isServiceAvailable() {
        return appKey != null;
    }

    public static void openServiceActivity(Context ct, String title, ConsultSource source) {
        Toast.makeText(ct, title + ": 客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
