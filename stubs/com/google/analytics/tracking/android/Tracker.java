// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
// serves. There is no analytics service here: a hit is written to the log and sent nowhere.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		android.util.Log.d("Analytics", trackingId + " " + params);
	}
}
