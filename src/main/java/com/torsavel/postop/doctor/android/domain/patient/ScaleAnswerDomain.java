/*
 * One answer option of a scale question.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import java.io.Serializable;
import java.util.List;

public class ScaleAnswerDomain implements Serializable{
    /**
     * This is the only constructor. It sets chosen and title; id, level, willDisable and _parentId
     * stay null until assigned.
     */
    public ScaleAnswerDomain(boolean chosen, String title) {
        super();
        this.chosen = chosen;
        this.title = title;
    }

	private static final long serialVersionUID = 1L;
	public boolean chosen;
    /**
     * -"100":{"title":"无失眠的问题","willDisable":["101","111"]}
     */
    public String id;
    public String title;
    /**
     * -"level":十全十美
     */
    public String level;

    public List<String> willDisable;

    /**
     * 父级问题的 id
     */
    public String _parentId;

}
