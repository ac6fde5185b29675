/*
 * Serializable course period holding its name, time and training actions, plus UI flags for
 * expanding, opening and rotating. Calling setPosition and then setActionsPositionTag stamps the
 * period's position onto each of its actions.
 */
package com.torsavel.postop.doctor.android.domain.course;

import java.io.Serializable;
import java.util.List;

public class CoursePeriodDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public long periodId;
    public String periodName;
    public String periodTime;

    public List<TrainingActionDomain> actions;

    public boolean isExpanded;
    public boolean isOpen;
    public boolean isRotate = false;
    public int position;

    public CoursePeriodDomain() {
        super();
    }

    public CoursePeriodDomain(String name, String time, boolean isExpanded) {
        periodName = name;
        periodTime = time;
        this.isExpanded = isExpanded;
    }

    public boolean isOpen(){
        return isOpen;
    }

    public boolean isRotate(){
        return isRotate;
    }

    /**
     * Stores the negation of the argument, so passing true makes isRotate false; setOpenReverse
     * does the same for isOpen.
     */
    public void setRotateReverse(boolean isOpen){
        this.isRotate = !isOpen;
    }

    public void setOpenReverse(boolean isOpen){
        this.isOpen = !isOpen;
    }

    public void setPosition(int position){
        this.position = position;
    }

    /**
     * Copies the current position into every action's positionTag, so call setPosition first; a
     * null actions list leaves nothing changed.
     */
    public void setActionsPositionTag(){
        if(actions != null){
            for (TrainingActionDomain actionDomain : actions) {
                actionDomain.positionTag = this.position;
            }
        }
    }
}
