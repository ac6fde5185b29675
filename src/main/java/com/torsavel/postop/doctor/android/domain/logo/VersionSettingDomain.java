/*
 * Groups startup settings: a launch advertisement, workbench distance and timing values, and the
 * list of third-party platforms.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import java.io.Serializable;
import java.util.List;

/**
 * 版本设置Domain
 * 
 */
public class VersionSettingDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	public AdSettingDoamin adSetting;

	public WorkBenchSettingDoamin workBenchSetting;
	/**
	 * 第三方平台
	 */
	public List<ThirdPlatDomain> thirdPartyPlatforms ;

	/**
	 * 启动页面广告
	 *
	 */
	public class AdSettingDoamin implements Serializable{
		/**
		 * Like the workbench class below, this is a non-static inner class, so each instance keeps
		 * a reference to its enclosing VersionSettingDomain, and serializing it writes that object
		 * too.
		 */
		private static final long serialVersionUID = 1L;
		public String id;
		public String url;
	}

	/**
	 * 工作台设置
	 *
	 */
	public class WorkBenchSettingDoamin implements Serializable{
		private static final long serialVersionUID = 1L;

		public long maxDistance;
		public long distanceSpan;
		public long scanTimeSpan;
		public long breakMinTime;
	}
}
