/*
 * Mutable period header for UI lists, holding a name, a time and expanded and open flags behind
 * getters and setters. The constructor sets name, time and isExpanded, while isOpen starts false
 * until setOpen is called.
 */
package com.torsavel.postop.doctor.android.domain.course;

public class CourseSection {
    private static final long serialVersionUID = 1L;
    
    public boolean isOpen() {
        return isOpen;
    }
    private String periodName;
    private String periodTime;
    private boolean isExpanded;
    private boolean isOpen;
    
    public CourseSection(String name, String time, boolean isExpanded) {
        this.periodName = name;
        this.periodTime = time;
        this.periodTime = time;
        this.isExpanded = isExpanded;
    }
    
    
    public boolean isExpanded() {
        return isExpanded;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getPeriodTime() {
        return periodTime;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
    
    /**
     * isOpen is tracked apart from isExpanded; neither setter changes the other flag.
     */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
    

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }
}
