/*
 * Carries one gift or points application entry as plain public fields. GiftJsonDomain's
 * constructor maps its name, description, icon and points into a message payload.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import java.io.Serializable;

public class GiftDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public int points;
	public String description;
	public int id;
	public String applicationName;
	public int displayStyle;
	public String iconUrl;
	public String routeName;
	public int imApplicationType;
	public int businessType;
	public boolean readOnly;
	public int totalPoints;
	public String notifyMessage;

}
