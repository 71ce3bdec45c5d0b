/*
 * Click handler that launches MainActivity and then finishes the intro activity, so the intro
 * screen is closed once the user continues.
 */
package com.valnovik.cam;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.slide.MainActivity;

class IntroContinueListener implements OnClickListener {

	final IntroVideoActivity activity;

	IntroContinueListener(final IntroVideoActivity parent) {
		activity = parent;
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
