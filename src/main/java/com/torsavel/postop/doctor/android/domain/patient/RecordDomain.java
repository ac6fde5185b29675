/*
 * Bundles a record's comment, attachments, tags and vital-sign entries with four actions. Tags
 * compare by tagId and vital signs by id, so list lookups such as contains or remove match on
 * those ids alone.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.photo.AttachmentDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病历的 GET ,POST请求的数据对象
 */
public class RecordDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String recordComment;
    public boolean isModify;   //是否可以更改患者位置
    public ArrayList<AttachmentDomain> attachments;
    public ArrayList<TagLabelsDomain> tags;
    public ArrayList<PatientFlagsDomain> generalPhysicalSigns;

    public ActionDomain generalAction;
    public ActionDomain postAction;
    public ActionDomain saveAction;
    public ActionDomain tagAction;


}
