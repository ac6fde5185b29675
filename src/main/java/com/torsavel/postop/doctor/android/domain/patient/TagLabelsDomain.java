/*
 * Tag model whose equality and hash use tagId alone, with toString showing its name.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import java.io.Serializable;

/**
 *
 * 标签 model
 */
public class TagLabelsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public long tagId;// 标签id
	public String tagName = "";//标签名称
	public int status; // 自定义属性 可以为空 0:删除  1:不删除
	public boolean isCreateNew = false;  //是否是新建


	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof TagLabelsDomain && ((TagLabelsDomain)o).tagId == tagId){
			result = true;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Same formula as Long.hashCode. tagId 5 gives 5, and tagId 1L<<32 gives 1 once the high
		// half is folded in.
		return (int) (tagId ^ (tagId >>> 32));
	}

	@Override
	public String toString() {
		// Returns tagName itself, which starts as an empty string.
		return tagName.toString();
	}
}
