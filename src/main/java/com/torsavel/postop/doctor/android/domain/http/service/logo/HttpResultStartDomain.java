/*
 * Models the startup response; its data nests one DataDomain that bundles feature switches, update
 * info, menu and action lists, third-party profiles and a push category map.
 */
package com.torsavel.postop.doctor.android.domain.http.service.logo;

import com.torsavel.postop.doctor.android.domain.base.UpdateAPPDomain;
import com.torsavel.postop.doctor.android.domain.logo.SwitchFunctionDomain;
import com.torsavel.postop.doctor.android.domain.logo.ThirdPlatDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HttpResultStartDomain extends HttpResultDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public DataDomain data ;
	
	public class DataDomain implements Serializable{
		private static final long	serialVersionUID	= 1L;
		public String shuKangMobile ;		//疑似 客服电话
		public String result ; 				// 是否有预约
		public String skptArr ;				//疑似 跳转
		/**
		 * Maps each push category key to the action to run for it; JPushExchangeDomain wraps a map
		 * of the same type.
		 */
		public Map<String,ActionDomain> pushCategoryMap ;
		public String skpt ;				//疑似 强制更新链接串
		
		public SwitchFunctionDomain appSwitch ;
		public UpdateAPPDomain	updateInfo;
		public List<ActionDomain> menu ;	// 九宫格
		public List<ThirdPlatDomain> doctorCurrentAppProfile ;
		public List<ActionDomain> actions ;
		
	}
}
