package com.valnovik.cam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.reelmessenger.R;

/**
 * Intro shown once at the end of sign-up, before the home screen. A tap on the intro shows the
 * continue button, which opens MainActivity.
 */
public class IntroVideoActivity extends Activity {

	private View introView;
	private TextView continueButton;

	void proceed() {
		continueButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro_video);

		introView = findViewById(R.id.introView);
		continueButton = (TextView) findViewById(R.id.introContinue);
		introView.setOnClickListener(new IntroClickListener(this));
		introView.setOnTouchListener(new IntroTouchListener(this));
		continueButton.setOnClickListener(new IntroContinueListener(this));
	}
}
