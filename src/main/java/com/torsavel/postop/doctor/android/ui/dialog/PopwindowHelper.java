/*
 * Declares an empty class with no fields or methods.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

public class PopwindowHelper {
}
