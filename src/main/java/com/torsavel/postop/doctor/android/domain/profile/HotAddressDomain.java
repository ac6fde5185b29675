/*
 * Serializable name and code pair for an address.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class HotAddressDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The name argument goes into addressName.
     */
    public HotAddressDomain(String name, String code) {
	this.code = code;
	addressName = name;
    }

    public String addressName;
    public String code;
}
