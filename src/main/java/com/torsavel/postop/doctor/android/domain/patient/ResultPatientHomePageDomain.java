/*
 * Counts, action entries, a patient list and filter options for one patient group view. The four
 * counters are primitives, so they read 0 when never set.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.base.FilterDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
* 点击患者分组之后返回数据
*/
public class ResultPatientHomePageDomain implements Serializable {

       
    public int unFollowupNum;//待随访数量
    
    public int unReceiveNum;//待接收数量
    
    public int specialNum;//特殊患者
    
    public int totalPatientNum;//全部患者
    
    public List<ActionDomain> commonActions;
    
    public List<ActionDomain> groupActions;
    
    public List<PatientDomain> patientList;
    
    public ActionDomain specialAction;
    
    public ActionDomain searchPatientAction;
    
    public ActionDomain addPatientAction;
    
    public ActionDomain unFollowupAction;
    
    public ActionDomain unReceiveAction;
    
    public ActionDomain nextAction;
    
    /**
     * Maps a string key to its list of filter options. This class does not fix the set of keys.
     */
    public Map<String, List<FilterDomain>> filter;


    /**
     * 序列化id
     */
    private static final long serialVersionUID = 1L;

}
