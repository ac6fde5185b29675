/*
 * Serializable description of one rehealthy training class: id, title, instrument, reassure count,
 * durations, total action count, an action, a share record and a separate completion share record,
 * and its list of training actions.
 */
package com.torsavel.postop.doctor.android.domain.course;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class RehealthyTrainingClassDomain implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    public String id;
    public String instrument;
    public String reassureCnt;
    public ActionDomain action;
    public int totalVideoTime;
    public int TotalActions;//总的动作个数
    public ShareDomain share;
    public String title;
    public int mins;
    public ShareDomain completeShareDomain;
    public ArrayList<TrainingActionDomain> courseAction;
}
