/*
 * Sets the app-wide downloads folder when the process starts and hands out the analytics tracker.
 */
package com.peltavia.application;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.valnovik.files.AppHelper;

public class ReelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so the folder is set before
		// any screen reads it.
		AppHelper.downloadsDir = getFilesDir() + "/PeltaVia_Video";
	}

	public Tracker getTracker() {
		return EasyTracker.getInstance(this);
	}
}
