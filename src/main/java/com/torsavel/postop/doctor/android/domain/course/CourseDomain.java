/*
 * Serializable course record with id, type, name, cover and detail URLs, target users, total time,
 * description, per-session action count, rest time between actions, and its list of periods.
 */
package com.torsavel.postop.doctor.android.domain.course;

import java.io.Serializable;
import java.util.List;

public class CourseDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * courseType is expected to hold one of these three codes.
     */
    public static final String COURSE_TYPE_NUTRATION="01";
    public static final String COURSE_TYPE_EXERCISE="02";
    public static final String COURSE_TYPE_PSYCHOLOGY="03";

    public Long courseId;
    public String courseType;
    public String courseName;

    public String coverUrl;
    public String detailUrl;

    public String targetUser;
    public String totalTime;
    public String description;
    public int actionCount;
    public int restTimePerAction;

    public List<CoursePeriodDomain> periods;

}
