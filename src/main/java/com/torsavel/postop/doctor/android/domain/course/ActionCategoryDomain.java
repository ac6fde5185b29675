/*
 * Groups selectable action items under a relation type name and parameter, with the index of the
 * item chosen by default.
 */
package com.torsavel.postop.doctor.android.domain.course;

import java.util.ArrayList;

public class ActionCategoryDomain {
    private static final long serialVersionUID = 1L;
    
    public String relationTypeName;
    public String relationParam;

    public int defaultItemIndex;

    public ArrayList<ActionCategoryItemDomain> items;

}
