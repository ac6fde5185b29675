/*
 * Holds a tag list with delete and add-tag actions. TagLabelsDomain equality uses only tagId, so
 * tags with equal ids are interchangeable in list lookups.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordTagsDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<TagLabelsDomain> tagList;
    public ActionDomain deleteAction;
    public ActionDomain addTagAction;
}
