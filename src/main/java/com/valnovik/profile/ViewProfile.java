/*
 * Displays the profile of the user named in the starting intent's extras, with a status spinner, a
 * close button and an OK button, each handled by its own listener. If the intent names a picture,
 * ViewProfileImageTask loads it at the thumbnail size set here.
 */
package com.valnovik.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import java.util.ArrayList;

/**
 * Shows another user's profile from the extras of the starting intent: name, phone, status and the
 * stored picture, drawn round by ViewProfileImageTask.
 */
public class ViewProfile extends Activity {

	Context context;
	int thumbWidth = 0, thumbHeight = 0;
	int imageWidth = 0, imageHeight = 0;
	ImageView profileImage;
	String phone;
	String status;
	TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_profile);
		context = this;
		// A missing extra leaves its field null and its text view empty. Exceptions during setup
		// are only printed.
		try {
			Intent intent = getIntent();
			phone = intent.getStringExtra(AppHelper.phoneNumberKey);
			status = intent.getStringExtra(AppHelper.profileStatusKey);
			String name = intent.getStringExtra(AppHelper.profileNameKey);
			String imagePath = intent.getStringExtra("PROFILE_IMAGE_PATH");

			profileImage = (ImageView) findViewById(R.id.viewProfileImageId);
			statusText = (TextView) findViewById(R.id.viewProfileStatusTextId);
			((TextView) findViewById(R.id.viewProfileNameTextId)).setText(name);
			((TextView) findViewById(R.id.viewProfilePhoneTextId)).setText(phone);
			statusText.setText(status);

			// The shown status comes first, so the spinner's first selection keeps it.
			ArrayList<String> statuses = new ArrayList<String>();
			// A null or empty status is not added, so the list then starts with the first resource
			// option.
			if (status != null && status.length() > 0) {
				statuses.add(status);
			}
			for (String option : getResources().getStringArray(R.array.status_options)) {
				// Options equal to the shown status are skipped: with a status of Busy and options
				// Available and Busy, the list becomes Busy, Available.
				if (!statuses.contains(option)) {
					statuses.add(option);
				}
			}
			Spinner statusSpinner = (Spinner) findViewById(R.id.viewProfileStatusSpinnerId);
			statusSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statuses));
			statusSpinner.setOnItemSelectedListener(new SpinnerItemListener(this));

			findViewById(R.id.viewProfileCloseId).setOnClickListener(new CloseClickListener(this));
			findViewById(R.id.viewProfileOkId).setOnClickListener(new ConfirmClickListener(this));

			// A third of the screen width for both sides, the same rule ProfileFragment uses.
			thumbWidth = thumbHeight = getResources().getDisplayMetrics().widthPixels / 3;
			if (imagePath != null) {
				new ViewProfileImageTask(this, imagePath).execute(new Context[] { context });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
