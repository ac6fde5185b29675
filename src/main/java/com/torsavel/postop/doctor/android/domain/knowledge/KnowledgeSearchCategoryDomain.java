/*
 * One search category: a title with the guide actions listed under it.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class KnowledgeSearchCategoryDomain implements Serializable{
	private static final long	serialVersionUID	= 1L;
	
	public String title ;
	public List<ActionDomain> guideActions ;
}
