/*
 * Follows the network-based location and stores the current city name in UserData.local_city. The
 * constructor starts updates at once, at most once a minute or per 100 metres moved. Each update
 * is reverse-geocoded to its first address's locality, and stopListener ends the updates.
 * getCurCityNAme reads the shared field, so it returns whatever the last successful lookup stored.
 */
package com.sysarex.dgj_jiekuan.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.sysarex.dgj_jiekuan.db.UserData;

import java.util.List;

/**
 * 网络定位,得到当前城市存入UserData.local_city
 */
public class GPSInfo {

	private Activity mActivity;
	private LocationManager mLocationManager;

	private LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			try {
				Geocoder geocoder = new Geocoder(mActivity);
				List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && list.size() > 0) {
					String city = list.get(0).getLocality();
					// An empty or missing locality leaves the previous city in place.
					if (StringUtil.checkStr(city)) {
						UserData.local_city = city;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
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
	};

	public GPSInfo(Activity activity) {
		mActivity = activity;
		mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		try {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 100, mListener);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public String getCurCityNAme() {
		return UserData.local_city;
	}

	public void stopListener() {
		mLocationManager.removeUpdates(mListener);
	}

}
