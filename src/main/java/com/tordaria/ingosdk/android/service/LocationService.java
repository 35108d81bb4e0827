/*
 * Android service that, once started, listens for location updates from every enabled provider and
 * keeps the newest fix in a static field shared with getLastLocation. Before any update arrives,
 * getLastLocation fills that field from the first provider that has a last known fix. When the
 * build configs turn on the mock location, it replaces both.
 */
package com.tordaria.ingosdk.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;

/**
 * Keeps the device's latest position while the SDK's screens run, for the requests that must
 * say where the customer is. The configuration's mock location stands in when it is switched on.
 */
public class LocationService extends Service implements LocationListener {

	private static Location lastLocation;

	/**
	 * The latest known position, or null when there is none yet.
	 */
	@SuppressLint("MissingPermission")
	public static Location getLastLocation(Context context) {
		IngoBuildConfigs configs = InstanceManager.getBuildConfigs();
		// The mock is rebuilt on each call and never stored, so turning it off returns to real
		// fixes.
		if (configs != null && configs.isUsingMockLocation()) {
			Location mock = new Location("mock");
			mock.setLatitude(configs.getMockLatitude());
			mock.setLongitude(configs.getMockLongitude());
			return mock;
		}
		if (lastLocation == null) {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			try {
				// Providers are tried in the order getProviders returns them; the first non-null
				// fix wins and is cached, so later calls skip this lookup.
				for (String provider : manager.getProviders(true)) {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null) {
						lastLocation = location;
						break;
					}
				}
			} catch (SecurityException e) {
				// A missing location permission yields null rather than an exception.
				return null;
			}
		}
		return lastLocation;
	}

	@SuppressLint("MissingPermission")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				// Zero time and zero distance ask for every update the provider sends.
				manager.requestLocationUpdates(provider, 0, 0, this);
			}
		} catch (SecurityException e) {
			stopSelf();
		}
		// With START_NOT_STICKY, the system does not restart this service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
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
