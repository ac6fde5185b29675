/*
 * A named repeat-interval option whose value is held either as a string or as an int, plus a
 * selection flag that starts false.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import java.io.Serializable;

public class RepeatIntervalDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String value;
	public int value_int;

	public boolean isSelect = false;

	public RepeatIntervalDomain(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}

	/**
	 * Sets value_int and leaves value null, while the string constructor leaves value_int at zero,
	 * so readers must know which form was used.
	 */
	public RepeatIntervalDomain(String name, int value_int) {
		super();
		this.name = name;
		this.value_int = value_int;
	}

	@Override
	public String toString() {
		return "RepeatIntervalDomain [name=" + name + ", value=" + value
				+ ", value_int="+value_int+", isSelect=" + isSelect + "]";
	}



}
