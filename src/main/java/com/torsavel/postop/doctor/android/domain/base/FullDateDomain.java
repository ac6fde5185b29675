/*
 * Holds a month label together with the zero-padded day strings for that month, built once in the
 * constructor.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个月份和它的日期（"01" 起）.
 */
public class FullDateDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String month;
    public ArrayList<String> dayList = new ArrayList<String>();

    public FullDateDomain(String month, int days) {
        this.month = month;
        for (int i = 1; i <= days; i++) {
            // Days below 10 get a leading zero, so days = 3 gives "01", "02", "03"; zero or
            // negative days leave dayList empty.
            dayList.add(i < 10 ? "0" + i : "" + i);
        }
    }

    public String getAllDateName() {
        return month;
    }
}
