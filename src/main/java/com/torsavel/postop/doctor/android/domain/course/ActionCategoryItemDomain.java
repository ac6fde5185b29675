/*
 * Serializable item within an action category, holding its id, pid, state, key, name and pym, all
 * as strings.
 */
package com.torsavel.postop.doctor.android.domain.course;

import java.io.Serializable;

public class ActionCategoryItemDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String pid;
    public String state;
    public String key;
    public String name;
    public String pym;
}
