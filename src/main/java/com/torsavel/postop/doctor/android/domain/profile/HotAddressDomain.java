package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class HotAddressDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Takes the display name first and the code second.
     */
    public HotAddressDomain(String name, String code1) {
	code = code1;
	addressName = name;
    }

    public String addressName;
    public String code;
}
