/*
 * Serializable category node that nests sub-categories of its own type through its list field,
 * along with an index, an action, a name, a description and a picture.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class CategoryDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public int index;
	public ActionDomain action;
	public String description;
	public List<CategoryDomain> list;
	public String name;
	public ImageDomain picture;
	/**
	 * Calls Object's constructor explicitly; every field keeps its default.
	 */
	public CategoryDomain() {
		super();
	}
	/**
	 * index is left out, so entries that differ only by index print the same text; the list prints
	 * each child recursively.
	 */
	@Override
	public String toString() {
		return "CategoryDomain [action=" + action + ", description="
				+ description + ", list=" + list + ", name=" + name
				+ ", picture=" + picture + "]";
	}
	
}
