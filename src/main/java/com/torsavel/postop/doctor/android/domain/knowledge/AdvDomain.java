/*
 * Serializable record for an advertisement or activity entry, holding its name, picture, timing,
 * content and links; every field is public and set directly with no checks.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import java.io.Serializable;

public class AdvDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 活动名称
     */
    public String name;
    /**
     * 广告url
     */
    public String picUrl;
    /**
     * 创建时间
     */
    public long createdTime;
    /**
     * 活动时长
     */
    public long duration;
    /**
     * 落地页链接
     */
    public String linkUrl;
    /**
     * 活动内容
     */
    public String content;
    /**
     * 统计链接
     */
    public String countUrl;
}
