/*
 * Serializable detail of a training program: title, difficulty, target, learn and reassure totals,
 * progress steps, order and status data, card and delete actions, the classes it contains, and
 * support and share records.
 */
package com.torsavel.postop.doctor.android.domain.course;

import com.torsavel.postop.doctor.android.domain.msg.qiyu.SukangAssistantDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class RehealthyTrainingDetailDomain implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    public String title;
    public String difficult;
    public String target;
    public int totalReassure;
    public int totalLearn;
    public ActionDomain action;
    public List<ActionDomain> actions;//卡片类型动作
    public List<RehealthyTrainingClassDomain> courses;
    public ActionDomain deleteAction;//删除订单动作
    /**
     * id and status are boxed Integers, so they can be null when absent, unlike the int counters
     * below.
     */
    public Integer id;
    public Integer status;
    public ImageDomain image;
    public String orderId;
    public String unit;
    public int currentStep;
    public int totalStep;
    public int totalActions;
    public String type;
    public long updateFlag;//和之前的updateFlag比较判断是否有更新
    public SukangAssistantDomain support;
    public ShareDomain shareDomain;
    
    public boolean isEmpty = false;//是否为空数据
    public boolean fileIsDownloaded = false;//判断课程中是不是所有类型的视频都以下载完毕
    
    /**
     * The no-argument constructor leaves isEmpty false; passing true to the other constructor
     * builds a placeholder that marks empty data.
     */
    public RehealthyTrainingDetailDomain(){
        super();
    }
    
    public RehealthyTrainingDetailDomain(boolean isEmpty){
        super();
        this.isEmpty = isEmpty;
    }
    
}
