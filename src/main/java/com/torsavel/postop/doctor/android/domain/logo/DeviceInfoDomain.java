/*
 * Carries a snapshot of the app and device, from app type and version through OS, identifier,
 * carrier and screen resolution, as one serializable value.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import java.io.Serializable;

public class DeviceInfoDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public int appType;
	public String appVersion;
	public String deviceModel;
	public String mobileOs;
	public String mobileOsVersion;
	public String uuid;
	public String carrier;
	public String resolution;
	
	/**
	 * All eight fields are set here, and the String arguments are positional, so a swapped pair
	 * still compiles.
	 */
	public DeviceInfoDomain(int appType, String appVersion,
			String deviceModel, String mobileOs, String mobileOsVersion,
			String uuid, String carrier, String resolution) {
		super();
		this.appType = appType;
		this.appVersion = appVersion;
		this.deviceModel = deviceModel;
		this.mobileOs = mobileOs;
		this.mobileOsVersion = mobileOsVersion;
		this.uuid = uuid;
		this.carrier = carrier;
		this.resolution = resolution;
	}
	
	
}
