/*
 * Click handler that starts MyPhoneActivity from SplashSignup and finishes SplashSignup, so back
 * does not return to it.
 */
package com.valnovik.signup;

import android.content.Intent;
import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final SplashSignup splashSignup;

	SkipClickListener(SplashSignup splashSignup) {
		this.splashSignup = splashSignup;
	}

	@Override
	public void onClick(View v) {
		splashSignup.startActivity(new Intent(splashSignup,MyPhoneActivity.class));
		splashSignup.finish();
	}
}
