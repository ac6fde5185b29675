/*
 * Holds the text result of a collect request in one string.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import java.io.Serializable;

public class ResultCollectionDomain implements Serializable{
	private static final long	serialVersionUID	= 1L;
	// 若果没有提示值为空字串 有则有值.
	public String collectResult ;			// 点赞结果. 同表现层穷举. 

}
