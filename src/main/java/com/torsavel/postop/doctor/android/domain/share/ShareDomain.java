/*
 * Serializable holder for one share: title, description, link and image, plus a flag for
 * image-only sharing and an action to record once the share is done.
 */
package com.torsavel.postop.doctor.android.domain.share;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

/**
 * 分享的内容：标题、描述、链接、图片。
 */
public class ShareDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String desc;
    public String url;
    /**
     * 分享的图片；sharePicOnly 时 src 是本地文件路径。
     */
    public ImageDomain image;
    /**
     * 只分享图片 .
     */
    public boolean sharePicOnly;
    /**
     * 分享后要记录分享的动作 .
     */
    public ActionDomain shareRecrodAction;

    public ShareDomain() {
    }

    public ShareDomain(String title, String desc, String url, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        // The four-argument constructor wraps the image URL in a new ImageDomain, while the
        // no-argument form leaves every reference null and sharePicOnly false.
        this.image = new ImageDomain(imageUrl);
    }
}
