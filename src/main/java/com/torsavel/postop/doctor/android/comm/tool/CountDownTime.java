/*
 * Holds one countdown as day, hour, minute and second strings, filled by TimerTool.dealTime.
 */
package com.torsavel.postop.doctor.android.comm.tool;

import java.io.Serializable;

public class CountDownTime implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String days;
	public String hours;
	public String minutes;
	public String second;
	
}
