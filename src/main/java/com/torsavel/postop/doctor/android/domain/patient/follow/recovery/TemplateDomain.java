/*
 * A template entry with a name, author, tag, action, delete action, an int mode type, a position
 * and a use-count text; the name constructor sets only templateName.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class TemplateDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String templateName;
	public String authorName;
	public String tag;
	public ActionDomain action;
	public ActionDomain delAction;
	public int modeType;
	public int position;
	public String useCountStr;

	public TemplateDomain(String name) {
		super();
		this.templateName = name;
	}

	public TemplateDomain() {

	}
}
