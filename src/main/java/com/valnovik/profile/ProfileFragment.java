/*
 * Shows and edits the signed-in user's profile. onCreateView reads the stored id, email, status
 * and picture path from the default shared preferences, fills the views, loads any stored picture
 * with ProfileImageTask and asks LocationService for a location. A click on the picture opens the
 * source dialog; its result comes back through onActivityResult, which loads the new picture. The
 * update button starts ProfileUpdateTask only when a network is available. Fields are
 * package-visible so PictureSourceListener and the tasks can reach them.
 */
package com.valnovik.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnovik.files.AppHelper;
import com.valnovik.network.LocationCallback;
import com.valnovik.network.LocationService;
import com.valnovik.network.NetworkUtils;
import com.valnovik.slide.MainActivity;
import com.valnovik.dialogs.DialogUtils;
import com.reelmessenger.R;
import com.valnovik.signup.CreateProfile;

/**
 * The user's own profile: picture from the camera or the gallery, status, and the update that
 * ProfileUpdateTask posts. The settings icon opens SettingsFragment.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
		View.OnFocusChangeListener, LocationCallback {

	Activity activity;
	SharedPreferences prefs;
	/**
	 * Thumbnail size, set in onCreateView to a third of the screen width for both sides; a
	 * 1080-pixel-wide screen gives 360 by 360.
	 */
	int thumbWidth = 0, thumbHeight = 0;
	int fallbackWidth = 0, fallbackHeight = 0;
	ImageView profileImage;
	ProgressBar progressBar;
	ProgressBar loadingBar;
	String profileId;
	String status;
	String email;
	/**
	 * Set only when a picked or taken picture has a usable path, and imageChanged turns true at
	 * the same time.
	 */
	String pickedImagePath;
	String photoPath;
	/**
	 * Filled by onLocationFound; both stay 0 until LocationService reports a location.
	 */
	double latitude, longitude;
	/**
	 * Tracks whether the status field has focus, from onFocusChange.
	 */
	boolean editing = false;
	boolean imageChanged = false;
	/**
	 * Null until the camera option is chosen; each such choice replaces it with a new time-stamped
	 * file.
	 */
	Uri pictureUri;
	private EditText statusEdit;
	private GestureDetector gestureDetector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile_fragment, null);
		// Any exception while reading preferences or wiring views is printed, and the partly
		// filled view is still returned.
		try {
			activity = getActivity();
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			profileId = prefs.getString(AppHelper.profileIdKey, null);
			email = prefs.getString(AppHelper.profileEmailIdKey, null);
			status = prefs.getString(AppHelper.profileStatusKey, null);
			photoPath = prefs.getString(AppHelper.profilePicPathKey, null);

			profileImage = (ImageView) rootView.findViewById(R.id.profileImageViewId);
			progressBar = (ProgressBar) rootView.findViewById(R.id.profileImageProgressId);
			loadingBar = (ProgressBar) rootView.findViewById(R.id.profileUpdateProgressId);
			statusEdit = (EditText) rootView.findViewById(R.id.profileStatusEditId);
			((TextView) rootView.findViewById(R.id.profileNameTextId)).setText(prefs.getString(AppHelper.profileNameKey, ""));
			((TextView) rootView.findViewById(R.id.profilePhoneTextId)).setText(prefs.getString(AppHelper.phoneNumberKey, ""));
			statusEdit.setText(status);

			profileImage.setOnClickListener(this);
			statusEdit.setOnFocusChangeListener(this);
			rootView.findViewById(R.id.profileUpdateButtonId).setOnClickListener(this);
			rootView.findViewById(R.id.profileSettingsId).setOnClickListener(this);
			// Swipes on the root view reach SwipeListener through this detector, by way of
			// onTouch.
			gestureDetector = new GestureDetector(activity, new SwipeListener(this));
			rootView.setOnTouchListener(this);

			thumbWidth = thumbHeight = getResources().getDisplayMetrics().widthPixels / 3;
			if (photoPath != null) {
				new ProfileImageTask(this, photoPath).execute(new Context[] { activity });
			}
			new LocationService(activity, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profileImageViewId:
			showPictureOptions();
			break;
		case R.id.profileUpdateButtonId:
			// The trimmed status is stored in the field before the network check, so the field
			// changes even when no update is sent.
			status = statusEdit.getText().toString().trim();
			if (NetworkUtils.isNetworkAvailable(activity)) {
				new ProfileUpdateTask(this).execute(new Void[0]);
			} else {
				DialogUtils.showMessage(activity, getResources().getString(R.string.error_message_check_network));
			}
			break;
		case R.id.profileSettingsId:
			((MainActivity) activity).showSettingsFragment(new Bundle());
			break;
		}
	}

	/**
	 * PictureSourceListener treats item 0 as the camera and any other item as the gallery.
	 */
	private void showPictureOptions() {
		try {
			CharSequence[] items = getResources().getStringArray(R.array.options);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity,
					android.R.layout.select_dialog_item, items);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setAdapter(adapter, new PictureSourceListener(this));
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 102 is the gallery, whose URI is resolved to a file path; the camera (101) wrote the file
	 * at pictureUri.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled or failed pick leaves the current picture and flags untouched.
			if (resultCode == Activity.RESULT_OK) {
				String path = null;
				if (requestCode == 102) {
					path = CreateProfile.getDataPath(activity, data.getData());
				} else if (pictureUri != null) {
					path = pictureUri.getPath();
				}
				if (path != null) {
					pickedImagePath = path;
					imageChanged = true;
					new ProfileImageTask(this, path).execute(new Context[] { activity });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning the detector's result consumes the touches it handles, so the root view skips
		// them.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		editing = hasFocus;
	}

	@Override
	public void onLocationFound(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
}
