/*
 * Supplies the device's latitude and longitude through a lazily created singleton, using one
 * SharedPreferences JSON entry as the store shared between callers and an asynchronous listener.
 * getLocation returns that entry while it is under ten minutes old. Otherwise it registers the
 * listener, rereads the entry, and falls back to the most accurate last-known fix among all
 * providers. The listener writes each fix to the same entry and then removes itself from every
 * provider. stopGPSListener relies on getLocation having already passed the cache check, since
 * manager is assigned only there.
 */
package com.torsavel.postop.doctor.android.business.baidu;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.base.LocationDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.util.List;

// 用系统定位获取地理位置
public class SysLocation {

	public static final String TAG = "LocationProvider";
	LocationManager manager;

	private static SysLocation instance;

	private static Context context;
	private static MyLoactionListener listener;

	private SysLocation() {
	}

	/**
	 * Only the context from the first call is stored; later arguments are ignored.
	 */
	public static synchronized SysLocation getInstance(Context context) {
		if (instance == null) {
			instance = new SysLocation();
			SysLocation.context = context;
		}
		return instance;
	}

	// 返回最近一次地理位置，缓存超过10分钟时重新请求定位
	public LocationDomain getLocation() {
		long nowTime = System.currentTimeMillis();
		LocationDomain tempLocation = null;
		String oldLocation = SharedPreferencesTool.getSharedPreferences(
				GoGoApp.getContext(), PathUtil.SP_LOCATION_DOMAIN, "");
		if (!TextUtils.isEmpty(oldLocation)) {
			// A cache entry that fails to parse is dropped silently, leaving tempLocation null so
			// a fresh request follows.
			try {
				tempLocation = GsonUtil.toDomain(oldLocation,
						LocationDomain.class);
			} catch (Exception e) {
			}
		}
		//有缓存数据并且时间间隔小于10分钟
		if (tempLocation != null
				&& nowTime - tempLocation.timestamp < 10 * 60 * 1000) {
			// For example, an entry 599,999 ms old is returned here, while one 600,000 ms old
			// triggers new location requests.
			return tempLocation;
		}

		manager = (LocationManager) (context
				.getSystemService(Context.LOCATION_SERVICE));
		// getBestProvider returns null when no enabled provider fits the criteria; then only the
		// network request below is made.
		String provider = getProvider(manager);
		if (provider != null) {
			// Asks for updates at most once every 60,000 ms, with no minimum distance.
			manager.requestLocationUpdates(provider, 1 * 60 * 1000,
					0, getListener());
		}
		// The network provider is registered every time, at 3,000 ms intervals, whether or not a
		// best provider was found.
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				3 * 1000, 0, getListener());
		// Fixes arrive later through the listener, not during this call, so this reread normally
		// yields the same entry as before, even one older than ten minutes.
		String locationString = SharedPreferencesTool.getSharedPreferences(
				GoGoApp.getContext(), PathUtil.SP_LOCATION_DOMAIN, "");
		tempLocation = GsonUtil.toDomain(locationString, LocationDomain.class);
		if (tempLocation != null) {
			return tempLocation;
		} else {

			// Keeps the fix with the smallest accuracy radius; each time a better one is found, it
			// overwrites the cached entry with the current time as its timestamp.
			List<String> providers = manager.getAllProviders();
			Location bestLocation = null;
			for (String tempProvider : providers) {
				Location l = manager.getLastKnownLocation(tempProvider);
				if (l != null) {
					if (bestLocation == null
							|| l.getAccuracy() < bestLocation.getAccuracy()) {
						bestLocation = l;
						String latitude = bestLocation.getLatitude() + "";
						String longtitude = bestLocation.getLongitude() + "";
						// LocationDomain takes longitude first, then latitude.
						tempLocation = new LocationDomain(longtitude + "",
								latitude + "", System.currentTimeMillis());
						SharedPreferencesTool.setEditor(GoGoApp.getContext(),
								PathUtil.SP_LOCATION_DOMAIN,
								GsonUtil.toJson(tempLocation));
					}
				}
			}
		}
		return tempLocation;
	}

	// 停止位置监听
	public void stopGPSListener() {
		manager.removeUpdates(getListener());
	}

	/**
	 * One static listener is shared, so removeUpdates removes the same object that
	 * requestLocationUpdates registered.
	 */
	private synchronized MyLoactionListener getListener() {
		if (listener == null) {
			listener = new MyLoactionListener();
		}
		return listener;
	}

	/**
	 * Requests fine accuracy at medium power with cost allowed; the true flag limits the choice to
	 * enabled providers.
	 */
	private String getProvider(LocationManager manager) {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		// 设置耗电要求
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		criteria.setSpeedRequired(false);
		String provider = manager.getBestProvider(criteria, true);
		return provider;
	}

	private class MyLoactionListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			String latitude = location.getLatitude() + "";
			String longtitude = location.getLongitude() + "";
			LocationDomain tempLocation = new LocationDomain(longtitude + "",
					latitude + "", System.currentTimeMillis());
			LogHelper.i(TAG, latitude + "<---->" + longtitude);
			SharedPreferencesTool.setEditor(GoGoApp.getContext(),
					PathUtil.SP_LOCATION_DOMAIN, GsonUtil.toJson(tempLocation));
			// Stops all updates after the first fix, so each getLocation call that misses the
			// cache yields at most one stored result per registration.
			stopGPSListener();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

	}
}
