/*
 * Wraps a ScaleDetailDomain with its own boxed id, which may be null, a save action and a list of
 * further actions.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 获取量表详情
 */
public class ResultScaleDetailDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public ScaleDetailDomain content;
	public Long id;
	public ActionDomain saveAction;
	public List<ActionDomain> action;

}
