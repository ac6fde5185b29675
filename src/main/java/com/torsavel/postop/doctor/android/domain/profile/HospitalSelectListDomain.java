/*
 * Serializable data for picking a hospital: the hospital list, the current region, a list of hot
 * regions, actions for region search, search, the next page and adding an entry, and a flag for
 * the default state.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HospitalSelectListDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 医院列表数据
	 */
	public List<HospitalDomain> hospitalList;
	/**
	 * 当前地区
	 */
	public RegionAddress currentRegion;
	/**
	 * 地区搜索的行为
	 */
	public ActionDomain regionSearchAction;
	/**
	 * 搜索行为
	 */
	public ActionDomain searchAction;
	/**
	 * 下一页的查询行为
	 */
	public ActionDomain hospitalAction;
	/**
	 * 返回的地域列表
	 */
	public List<RegionAddress> hotRegionList;
	/**
	 * 相同医院时添加数据的入口
	 */
	public ActionDomain createAction;
	
	/**
	 * 默认医院状态
	 */
	public boolean isDefault;
}
