/*
 * Callback interface that reports a rotate value along with two float coordinates.
 */
package com.torsavel.postop.doctor.android.ui.widgets.photoview;

interface OnRotateListener {
    void onRotate(float value, float fx, float fy);
}
