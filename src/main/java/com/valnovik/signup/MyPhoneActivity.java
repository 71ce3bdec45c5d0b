/*
 * Drives the first sign-up screen: the country and dial code shown are set three times in order,
 * first from the locale's country in onCreate, then from the name stored under "LOCATION", then
 * from the first location fix via ReverseGeocodeTask. The Next button runs the checks in onClick,
 * builds the full number with fullNumber and posts it through Retrofit. PhoneSubmitCallback then
 * reads submitProgressBar and preferences from this activity. Location updates run from onCreate
 * until onDestroy stops them.
 */
package com.valnovik.signup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.files.PhoneNumberHelper;
import com.valnovik.network.INetworkAction;
import com.valnovik.network.LocationCallback;
import com.valnovik.network.LocationService;
import com.valnovik.network.NetworkUtils;
import com.valnovik.network.Validator;
import com.reelmessenger.R;

import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * First step of sign-up. The country and its dial code come from the device's location (reverse
 * geocoded by ReverseGeocodeTask) or its locale; the number is sent to get a verification code.
 */
public class MyPhoneActivity extends Activity implements View.OnClickListener, LocationCallback {

	/**
	 * Set to this in onCreate and used as the Context for dialogs, preferences and the location
	 * service.
	 */
	Activity activity;
	/**
	 * Default shared preferences; read here for "LOCATION" and written by PhoneSubmitCallback on
	 * success.
	 */
	SharedPreferences preferences = null;
	ProgressBar progressBar = null;
	/**
	 * Shown by sendPhoneNumber and hidden by PhoneSubmitCallback in both its success and failure
	 * paths.
	 */
	ProgressBar submitProgressBar = null;
	private TextView countryText;
	private EditText dialCodeField;
	private EditText phoneField;
	private TextView nextButton;
	private LocationService locationService;
	/**
	 * Null until the first location fix; once set, onLocationFound starts no further lookups.
	 */
	private ReverseGeocodeTask geocodeTask;

	/**
	 * Written by ReverseGeocodeTask: the country name, then the locality, admin area and
	 * sub-areas of the address found.
	 */
	String selectedCountryName;
	String pendingPhone;
	String pendingDialCode;
	String pendingIso;

	/**
	 * Shows the country stored under "LOCATION" with its dial code. A name that matches no
	 * region leaves the fields as they are.
	 */
	final void restoreSavedLocation() {
		// With nothing stored, the locale's country set in onCreate stays on screen.
		String country = preferences.getString("LOCATION", null);
		if (country == null) {
			return;
		}
		// A name matches in the device language or in English; under a German locale, region "DE"
		// matches both "Deutschland" and "Germany".
		for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
			Locale locale = new Locale("", region);
			if (country.equalsIgnoreCase(locale.getDisplayCountry())
					|| country.equalsIgnoreCase(locale.getDisplayCountry(Locale.ENGLISH))) {
				// The first matching region wins and the scan stops.
				showCountry(region);
				return;
			}
		}
	}

	private void showCountry(String region) {
		// PhoneNumberUtil gives 0 for a region it does not know, such as an empty locale country,
		// and then nothing is shown; "US" gives 1 and shows "+1".
		int dialCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
		if (dialCode != 0) {
			countryText.setText(new Locale("", region).getDisplayCountry());
			dialCodeField.setText("+" + dialCode);
		}
	}

	@Override
	public void onLocationFound(Location location) {
		// One lookup per screen; later fixes change nothing.
		if (geocodeTask == null) {
			// Only the coordinates of the first fix are looked up.
			geocodeTask = new ReverseGeocodeTask(this, location.getLatitude(), location.getLongitude());
			geocodeTask.execute();
		}
	}

	/**
	 * Number in E.164 form, e.g. "+15551234567", as the contacts of other users are matched.
	 */
	private String fullNumber(String number) {
		// Non-digits are dropped from the dial code field, so "+44" becomes "44"; with number
		// "2079460000" this yields "+442079460000".
		String full = "+" + dialCodeField.getText().toString().replaceAll("[^0-9]", "") + number;
		// When the helper returns null, the plain concatenation is sent instead.
		String e164 = PhoneNumberHelper.formatPhoneNumberE164(activity, full, null);
		return e164 == null ? full : e164;
	}

	private void sendPhoneNumber(String phoneNumber) {
		// The bar stays visible until the asynchronous reply reaches PhoneSubmitCallback.
		submitProgressBar.setVisibility(View.VISIBLE);

		// A new adapter is built for each send; the Gson converter parses the reply into the
		// callback's VerifyResponse.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://api.chatapp.example")
				.setConverter(new GsonConverter(new Gson())).build();
		restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

		INetworkAction networkAction = restAdapter
				.create(INetworkAction.class);

		// The callback keeps the exact number sent, so the stored number matches what the server
		// got.
		networkAction.postPhoneNumber(phoneNumber, new PhoneSubmitCallback(this, phoneNumber));
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.phoneNextButton:
				// Only digits are kept; the checks run in order (empty, invalid, no network), and
				// the first that fails shows its dialog and sends nothing.
				String number = phoneField.getText().toString().replaceAll("[^0-9]", "");
				if (!Validator.isNotEmpty(number)) {
					DialogUtils.showDialog(activity,
							getResources().getString(R.string.label_enter_phone_number));
				} else if (!Validator.isValidPhone(number)) {
					DialogUtils.showDialog(activity,
							getResources().getString(R.string.error_message_invalid_phone));
				} else if (!NetworkUtils.isNetworkAvailable(activity)) {
					DialogUtils.showDialog(activity,
							getResources().getString(R.string.error_message_check_network));
				} else {
					sendPhoneNumber(fullNumber(number));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception is printed and the screen stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_phone);
		activity = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		countryText = (TextView) findViewById(R.id.phoneCountryTextView);
		dialCodeField = (EditText) findViewById(R.id.phoneDialCodeEditText);
		phoneField = (EditText) findViewById(R.id.phoneNumberEditText);
		nextButton = (TextView) findViewById(R.id.phoneNextButton);
		progressBar = (ProgressBar) findViewById(R.id.phoneLocationProgressBar);
		submitProgressBar = (ProgressBar) findViewById(R.id.phoneSubmitProgressBar);
		nextButton.setOnClickListener(this);

		// The locale's country until a stored or found location replaces it.
		showCountry(Locale.getDefault().getCountry());
		// Runs after the locale default so that a stored country replaces it.
		restoreSavedLocation();
		// Fixes arrive in onLocationFound, since this activity is passed as the callback.
		locationService = new LocationService(activity, this);
	}

	@Override
	protected void onDestroy() {
		// Stops updates so that no fix arrives after the activity is destroyed.
		locationService.stopUpdates();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with trackActivityStop in onStop.
		AppHelper.trackActivityStart(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppHelper.trackActivityStop(activity);
	}
}
