/*
 * Describes one scale or questionnaire with its title, questions, type, follow time and guide
 * list. The class defines four type strings but does not check type against them itself.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.patient.follow.FollowTimeDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.GuidesDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 量表详情
 */
public class ScaleDetailDomain implements Serializable {


    /**
     * normalQuestion和questionare都是表示普通日常随访问题都是显示问题列表
     * scale则是表示量表随访问题,点击进去之前必须在页面底部填写量表result
     */
    public static final String NORMALQUESTION = "normalQuestion";
    public static final String QUESTIONARE = "questionare";
    public static final String SCALE = "scale";
    public static final String CONDITIONQUESTION = "conditionQuestion";

    private static final long serialVersionUID = 1L;
    /**
     * 量表标题
     */
    public String title;
    /**
     * 量表题目列表
     */
    public ArrayList<ScaleQuestionDomain> items;

    public String category;

    /**
     * 问题类型
     */
    public String type;

    /**
     * Boxed and so may be null; sysId is a separate string identifier.
     */
    public Long id;

    public FollowTimeDomain time;

    public String titleHint;

    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean isFillOutAllQues = false;

    public String sysId;

    /**
     * 建议列表
     */
    public GuidesDomain guides;
}
