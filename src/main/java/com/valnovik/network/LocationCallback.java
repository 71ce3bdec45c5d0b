/*
 * Receives a location from LocationService, either a cached fix or a fresh update.
 */
package com.valnovik.network;

import android.location.Location;

public interface LocationCallback {
	public void onLocationFound(Location location);
}
