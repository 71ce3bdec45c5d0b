// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
// serves: the app-wide tracker that reports screens as activities start and stop (to the log
// only, see Tracker).
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker extends Tracker {

	private static EasyTracker instance = null;

	private EasyTracker(String trackingId) {
		super(trackingId);
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker(context.getPackageName());
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		send(screenHit("start", activity));
	}

	public void activityStop(Activity activity) {
		send(screenHit("stop", activity));
	}

	private static Map<String, String> screenHit(String event, Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("hitType", "screen");
		hit.put("event", event);
		hit.put("screen", activity == null ? null : activity.getClass().getName());
		return hit;
	}
}
