/*
 * Receives a course period section's new open or closed state together with its group position.
 */
package com.torsavel.postop.doctor.android.ui.adapter.recycleradapter;

import com.torsavel.postop.doctor.android.domain.course.CoursePeriodDomain;

public interface SectionStateChangeListener {
    public void onSectionStateChanged(CoursePeriodDomain coursePeriodDomain, boolean isOpen, int groupPosition);
}
