/*
 * Serializable record of a dialled call, with the number, the call time kept as a string and the
 * contact name.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

public class TelphoneDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 联系人电话
     */
    public String mobile;
    /**
     * 拨打电话的时间
     */
    public String date;
    /**
     * 联系人姓名
     */
    public String name;

    public TelphoneDomain(String mobile, String date, String name) {
        this.mobile = mobile;
        this.date = date;
        this.name = name;
    }

    /**
     * The name is left null when built this way.
     */
    public TelphoneDomain(String mobile, String date) {
        this.mobile = mobile;
        this.date = date;
    }
}
