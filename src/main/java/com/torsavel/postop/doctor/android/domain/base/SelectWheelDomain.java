/*
 * Serializable option for a selection wheel: display text, an int value and an optional list of
 * child options of the same type.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;
import java.util.List;

public class SelectWheelDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    public String text = "";
    public int text_value;
    public List<SelectWheelDomain> second_list;

    public SelectWheelDomain() {
        super();
    }

    public SelectWheelDomain(String text, int text_value) {
        super();
        this.text = text;
        this.text_value = text_value;
    }

    @Override
    public String toString() {
        // Leaves out text_value and prints the children through their own toString, so nested
        // lists appear inline.
        return "SelectWheelDomain [text=" + text + ", second_list=" + second_list + "]";
    }

}
