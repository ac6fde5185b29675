/*
 * Collects device, app and network facts. getDeviceInfo gathers the subscriber-based carrier, the
 * app version name, the build model and OS release, an ID from NetworkTool.getMac and the window
 * size. It packs them with fixed app and OS type constants into a DeviceInfoDomain. The version
 * and channel helpers catch lookup failures and return a default instead. The carrier and network
 * helpers return a default for input they do not match.
 */
package com.torsavel.postop.doctor.android.comm.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torsavel.postop.doctor.android.domain.logo.DeviceInfoDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.NetworkTool;

/**
 * 设备信息的工具类
 */
public class DeviceInfoTool {
	public static String OS_TYPE_ANDROID="android";
	public static int APP_TYPE_DOCTOR=0;
	/**
	 * 获取设备信息
	 */
	public static DeviceInfoDomain getDeviceInfo(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// This holds the carrier name derived from the subscriber ID. getCarrierByEMSI maps its prefix
		// to a name.
		String carrier= getCarrierByEMSI(tm.getSubscriberId());
		int appType=APP_TYPE_DOCTOR;
		String osType=OS_TYPE_ANDROID;
		// Concatenating with an empty string turns a null version name into the text "null"
		// instead of passing null on.
		String appVersion=getVersionName(context)+"";
		String deviceModle=Build.MODEL;
		String osVersion=Build.VERSION.RELEASE;
		String uuid=NetworkTool.getMac(context);
		int w=MyViewTool.getWindow().width;
		int h=MyViewTool.getWindow().hight;
		// Width and height are joined with an asterisk, so 1080 and 1920 give 1080*1920.
		String resolution=w+"*"+h;
		DeviceInfoDomain domain=new DeviceInfoDomain(appType, appVersion, deviceModle, osType, osVersion, uuid, carrier, resolution);
		return domain;
	}
	
	
	/**
 	 * 获取版本号
 	 * @return 当前应用的版本号
 	 */
 	public static int getVersion(Context context) {
 	    // Stays 0 if the package lookup throws, so 0 marks an unknown version code.
 	    int version=0;
 		try {
 	        PackageManager manager = context.getPackageManager();
 	        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
 	        version = info.versionCode;
 	       
 	    } catch (Exception e) {
 	        e.printStackTrace();
 	    }
 		return version;
 	    
     }
	/**
	 * 获取渠道号
	 * @return
	 */
	public static String getChannelName(Activity context) {
		String channel;
 		try {
 			ApplicationInfo appInfo = context.getPackageManager()
 					.getApplicationInfo(context.getPackageName(),
 							PackageManager.GET_META_DATA);
 			// A missing meta-data bundle throws and falls back to the fixed channel below, but a
 			// bundle without this key yields null without an exception.
 			channel=appInfo.metaData.getString("BaiduMobAd_CHANNEL");
 			 LogHelper.sys(" CHANNEL == " + channel);
 		} catch (Exception e) {
 			e.printStackTrace();
 			channel="shangyichannel";
 		}
 		return channel;
    }
	
	/**
 	 * 获取版本名称
 	 * @return 当前应用的版本名称
 	 */
 	public static String getVersionName(Context context) {
 	    // The default is returned only when the lookup throws; a package with no version name
 	    // returns null.
 	    String version = "V1.0";
 	    try {
 	        PackageManager manager = context.getPackageManager();
 	        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
 	        version = info.versionName;
 	    } catch (Exception e) {
 	        e.printStackTrace();
 	    }
 	    return version; 
    }
 	
	/**
	 * 获取运营商
	 * 
	 * @return
	 */
	public static String getCarrierByEMSI(String esmi) {
		String carrier = null;
		// Null or empty input, and any prefix not listed below, give null.
		if (!TextUtils.isEmpty(esmi)) {
			if (esmi.startsWith("46000") || esmi.startsWith("46002")) {
				carrier = "中国移动";
			} else if (esmi.startsWith("46001")) {
				carrier = "中国联通";
			} else if (esmi.startsWith("46003")) {
				carrier = "中国电信";
			}
		}
		return carrier;
	}
	
	/**
	 * 获取当前网络是 WIFI or MOBILE
	 * 
	 * @param context
	 * @return "WIFI" or "MOBILE" or "NONetwork"
	 */
	public static String getNetWorkType(Context context) {
		String netWorkType = "NONetwork";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one not connected, keeps NONetwork; a connected type other than
		// WIFI or MOBILE also ends as NONetwork.
		if (null != activeNetInfo && activeNetInfo.isConnected()) {
			String typeName = activeNetInfo.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				netWorkType = "WIFI";
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				netWorkType = "MOBILE";
			}
		}
		return netWorkType;
	}
	
}
