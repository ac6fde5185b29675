/*
 * Recursive scale tree: each node has an id, a title and guides, and its items list holds child
 * nodes of the same type, alongside a separate hasItems flag.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.http;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.GuidesDomain;

import java.io.Serializable;
import java.util.List;

public class HttpScaleDetailDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;// 分类了表明这是分类的标题；未分类表明这是量表标题；
	public GuidesDomain guides;
	public boolean hasItems;
	public List<HttpScaleDetailDomain> items;
}
