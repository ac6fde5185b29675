/*
 * Serializable course entry for list display, carrying course data (id, name, cover and detail
 * images, type, periods, detail action, timing and description). It also holds three UI fields,
 * set through the constructor or setTypeAndcategory, so one class can also stand for a category
 * header with an empty-state hint.
 */
package com.torsavel.postop.doctor.android.domain.course;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 动作课程实体类
 */
public class CourseListDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String COURSE_TYPE_NUTRATION="01";
    public static final String COURSE_TYPE_EXERCISE="02";
    public static final String COURSE_TYPE_PSYCHOLOGY="03";

    public Long id;//课程id
    public String name;//课程名称

    public ImageDomain coverImageUrl;

    public ImageDomain detailImageUrl;

    public String courseType;//01：营养，02：训练，03：心理
    public List<CoursePeriodDomain> periods;

    public ActionDomain courseDetialAction;//查看课程详情

    public String totalTime;//总时长

    public String targetUser;//适用人群

    public String description;//课程介绍

    private int actionCount;//单次训练动作数

    public int restTimePerAction;//动作间默认休息时长

    /*UI显示使用*/
    public int categoryType;
    public String categoryName;
    public String emptyHint;

    /**
     * Changes the category type and name but leaves emptyHint as the constructor set it.
     */
    public void setTypeAndcategory(int type, String categoryName) {
        this.categoryType = type;
        this.categoryName = categoryName;
    }

    public CourseListDomain(int type, String name, String empty) {
        categoryType = type;
        categoryName = name;
        emptyHint = empty;
    }
}
