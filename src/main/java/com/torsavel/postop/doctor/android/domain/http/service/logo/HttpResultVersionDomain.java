/*
 * Holds release data under data: a download URL, version, note and file-size strings, a boxed
 * forced-update flag, two ActionDomain lists and two AppUpdateInfoDto records. Each record carries
 * its own version code, release text, link, list of ThirdPlatDomain entries and two
 * SettingBaseDomain values.
 */
package com.torsavel.postop.doctor.android.domain.http.service.logo;

import com.torsavel.postop.doctor.android.domain.base.SettingBaseDomain;
import com.torsavel.postop.doctor.android.domain.logo.ThirdPlatDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultVersionDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;

		public String downloadUrl;
		public String newVersion;
		public String releaseNote;
		public String newVersionFileSize;
		/**
		 * Boxed Boolean, so it can be null, and unboxing it in a condition throws
		 * NullPointerException when it is null.
		 */
		public Boolean isForceUpdate;
		public List<ActionDomain> actions;
		public List<ActionDomain> myCouponActions;
		
		public AppUpdateInfoDto currentAppProfile;
		public AppUpdateInfoDto android_update_info;
	}
	
	/**
	 * Also a non-static inner class, so creating one needs an outer HttpResultVersionDomain
	 * instance. Its forceUpdate is a primitive that defaults to false, unlike the nullable
	 * isForceUpdate above.
	 */
	public class AppUpdateInfoDto implements Serializable {
		private static final long serialVersionUID = 1L;
		public int versionCode;
		public String releaseTitle;
		public String releaseNote;
		public boolean forceUpdate;
		public String href;
		public List<ThirdPlatDomain> thirdPartyPlatforms;
		public SettingBaseDomain adSetting;
		public SettingBaseDomain workBenchSetting;
	}
}
