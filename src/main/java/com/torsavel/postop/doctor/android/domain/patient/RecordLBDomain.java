/*
 * Holds the list of patient flags with the two ActionDomain entries for adding and deleting them;
 * the list is typed as ArrayList, so any assignment must supply that class.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordLBDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 标签
     */
    public ArrayList<PatientFlagsDomain> all;

    /**
     * 添加标签所需的信息
     */
    public ActionDomain addAction;
    
    /**
     * 标签操作
     */
    public ActionDomain deleteAction;
}
