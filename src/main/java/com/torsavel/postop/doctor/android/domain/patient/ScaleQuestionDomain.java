/*
 * One scale question: its title, widget kind, chosen-answer id, answer options and guides.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.GuidesDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 量表单个问题
 */
public class ScaleQuestionDomain implements Serializable {


    /**
     * Possible widget values. widget is stored as a free string and is not checked against these
     * here.
     */
    public static final String RADIO = "radio";
    public static final String CHECKBOX = "checkbox";
    public static final String INPUT = "input";

    private static final long serialVersionUID = 1L;
    public String title;
    public String id;
    /**
     * 存放的用户答案的id
     * "010" 现象性
     */
    public String answer;
    /**
     * 返回的问题种类
     */
    public String widget;
    public List<ScaleAnswerDomain> items;
    public ScaleQuestionDomain() {
        super();
    }

    /**
     * Leaves id, answer, _parentId and guides null.
     */
    public ScaleQuestionDomain(String title, String widget, List<ScaleAnswerDomain> items) {
        super();
        this.title = title;
        this.widget = widget;
        this.items = items;
    }

    /**
     * A Long here, whereas ScaleAnswerDomain keeps its _parentId as a String.
     */
    public Long _parentId;

    /**
     * 有建议列表
     */
    public GuidesDomain guides;


}
