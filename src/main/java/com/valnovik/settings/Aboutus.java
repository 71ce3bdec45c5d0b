/*
 * Shows the fixed about screen in a title-less window using the activity_aboutus layout.
 */
package com.valnovik.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.reelmessenger.R;

public class Aboutus extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
	}
}
