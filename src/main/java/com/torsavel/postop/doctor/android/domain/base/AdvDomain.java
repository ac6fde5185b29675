/*
 * Plain serializable data holder for one advertisement, with public fields for its image, link,
 * share details, text and statistics URL; it has no methods, so callers fill and read the fields
 * directly.
 */
package com.torsavel.postop.doctor.android.domain.base;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * 广告的实体。
 *
 */
public class AdvDomain implements Serializable {

    /**
     * Kept at 1L; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 广告名称
     */
    public String name;
    /**
     * 广告图片连接url
     */
    public String picUrl;
    /**
     * 广告的连接 .
     */
    public String linkUrl;

    /**
     * 分享的相关信息 .
     */
    public ShareDomain shareDomain;
    /**
     * 广告创建时间.
     */
    public long createdTime;

    /**
     * 广告字体
     */
    public String content;
    /**
     * 统计信息URL
     */
    public String countUrl;

    public long duration;


    public ActionDomain detailAction;
}
