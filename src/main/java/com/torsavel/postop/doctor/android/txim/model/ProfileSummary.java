package com.torsavel.postop.doctor.android.txim.model;

import android.content.Context;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

/**
 * Implementations provide both onClick forms. The second also passes an ActionDomain along.
 */
public interface ProfileSummary {
    
    /**
     * 账号
     */
    String getIdentify();
    
    /**
     * 名称
     */
    String getName();
    
    /**
     * 图片
     */
    String getAvatarUrl();
    
    /**
     * 描述
     */
    String getDescription();
    
    /**
     * 图片资源
     */
    int getAvatarRes();
    
    /**
     * 点击
     * @param activity
     */
    void onClick(Context activity);
    
    /**
     * 点击,带跳转动作
     * @param context
     * @param homeDomain
     */
    void onClick(Context context,ActionDomain homeDomain);
}
