/*
 * Serializable wrapper that holds a list of RegionAddress entries.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;
import java.util.List;

public class RegionListDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 地区列表
	 */
	public List<RegionAddress> regionList;

}
