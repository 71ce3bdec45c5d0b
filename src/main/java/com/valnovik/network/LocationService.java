/*
 * Gets the device location once and hands it to a LocationCallback. The constructor calls
 * requestLocation, which reports any cached last-known location at once and registers for updates:
 * from the network provider when enabled, and from GPS only when no network fix was cached. The
 * first onLocationChanged reports the live fix, removes all updates and calls stopSelf. The
 * listener can therefore be called twice, first with a cached fix and then with a live one.
 */
package com.valnovik.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;
import com.peltavia.application.ReelApplication;

public class LocationService extends Service implements LocationListener {
	
	private final String tag = getClass().getSimpleName();
	
	private final Context context;
	private Tracker tracker;
	
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;
	
	private Location location;
	private double latitude;
	private double longitude;
	private boolean providerFound = false;
	
	protected LocationManager locationManager;
	
	private LocationCallback listener;
	
	
	/**
	 * requestLocation runs here, so the listener can be called before the constructor returns.
	 */
	public LocationService(Context context, LocationCallback listener) {
		this.context = context;
		
		this.listener = listener;
		// Made with new, so onCreate never runs; the tracker comes from the app here.
		tracker = ((ReelApplication) context.getApplicationContext()).getTracker();
		requestLocation();
	}

	/**
	 * Returns the cached fix it found, or null when no provider is enabled, none has a fix, or an
	 * exception occurred.
	 */
	private Location requestLocation() {
		try {
			locationManager = (LocationManager) context
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!gpsEnabled && !networkEnabled) {
				// location unavailable
			} else {
				providerFound = true;

				if (networkEnabled) {
					// Asks for updates at least 10000 ms and 1 metre apart.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							10000, 1, this);

					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							 latitude = location.getLatitude();
							 longitude = location.getLongitude();
							 if (listener != null) listener.onLocationFound(location);
						}
					}
				} 
				
				if (gpsEnabled) {
					// GPS is registered only if the network provider gave no cached fix. When both
					// are enabled and that fix exists, only network updates are requested.
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								10000, 1, this);

					
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								 latitude = location.getLatitude();
								 longitude = location.getLongitude();
								 if (listener != null) listener.onLocationFound(location);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Posting log to GA
			StandardExceptionParser exceptionParser = new StandardExceptionParser(context, null);
			String exceptionDescription = exceptionParser.getDescription(Thread.currentThread()
					.getName(), e);
			tracker.send(MapBuilder.createException(exceptionDescription, Boolean.valueOf(false))
					.build());
		}

		return location;
	}
	
	
	/**
	 * Removes every update request made with this listener, across both providers.
	 */
	public void stopUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(LocationService.this);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		tracker = ((ReelApplication) getApplication()).getTracker();
		super.onCreate();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the first fresh fix is delivered, because updates are removed straight after it.
		this.location = location;
		if (listener != null) listener.onLocationFound(location);
		
		stopUpdates();
		stopSelf();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}
	
	
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

}
