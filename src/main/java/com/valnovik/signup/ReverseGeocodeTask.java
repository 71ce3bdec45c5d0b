/*
 * Resolves a latitude and longitude into place names on a background thread and hands them to
 * MyPhoneActivity. doInBackground asks the platform Geocoder first and falls back to
 * fetchAddressFromWeb if anything there throws. Both paths write the same activity fields.
 * onPreExecute and onPostExecute run on the UI thread: the first shows the progress bar before the
 * lookup, and the second hides it afterwards and saves the country name to preferences when one is
 * set.
 */
package com.valnovik.signup;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReverseGeocodeTask extends AsyncTask<Void, Void, String>{

	final MyPhoneActivity activity;

	double latitude;

	double longitude;


	public ReverseGeocodeTask(MyPhoneActivity activity,double latitude,double longitude) {
		this.activity=activity;
		this.latitude=latitude;
		this.longitude=longitude;

	}


	private List<Address> fetchAddressFromWeb(){


		String str = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + Double.toString(latitude) +","+Double.toString(longitude)+ "&sensor=true&language=" + Locale.getDefault().getCountry();

		String urL = String.format(Locale.ENGLISH,str,latitude,longitude);

		HttpGet httpget=new HttpGet(urL);
		HttpClient client=new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		List<Address> addr=null;
		try {

			HttpResponse response=client.execute(httpget);
			InputStream content = response.getEntity().getContent();
			int b;

			// Reads the body one byte at a time until read returns -1 at end of stream.
			while ((b = content.read()) != -1) {
				// Converts Int to char
				builder.append((char) b);
			}

			JSONObject json=new JSONObject();
			json=new JSONObject(builder.toString());
			addr = new ArrayList<Address>();

			if (json.getString("status").equalsIgnoreCase("OK")) {
				JSONArray results = json.getJSONArray("results");
				for(int i=0;i < results.length();i++) {
					JSONObject result = results.getJSONObject(i);
					String indiStr = result.getString("formatted_address");
					Address tempAddr = new Address(Locale.ENGLISH);
					tempAddr.setAddressLine(0, indiStr);
					addr.add(tempAddr);
				}
			}if (addr.size() > 0) {
				Address address = addr.get(0);
				String addressDescription = address.getAddressLine(0);
				String locality = address.getLocality();
				String postalCode = address.getPostalCode();
				String countryName = address.getCountryName();
			}

		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return addr;

	}

	@Override
	protected String doInBackground(Void... params) {

		try {
			Geocoder geocoder = new Geocoder(activity.activity, Locale.getDefault());
			// maxResults is 1, so at most one address comes back. An empty list makes get(0)
			// throw, and that exception, like an I/O error, sends control to the web fallback
			// below.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

			activity.selectedCountryName = addresses.get(0).getCountryName();

			activity.pendingPhone=addresses.get(0).getLocality();
			activity.pendingDialCode=addresses.get(0).getAdminArea();
			activity.pendingIso=addresses.get(0).getSubAdminArea() + "," + addresses.get(0).getSubLocality();

		}catch (Exception e) {
			e.printStackTrace();
			try {

				// A null or empty list throws here and lands in the inner catch, which leaves the
				// activity fields as they were.
				List<Address> listAddr = fetchAddressFromWeb();

				activity.selectedCountryName = listAddr.get(0).getCountryName();

				activity.pendingPhone=listAddr.get(0).getLocality();
				activity.pendingDialCode=listAddr.get(0).getAdminArea();
				activity.pendingIso=listAddr.get(0).getSubAdminArea()+","+listAddr.get(0).getSubLocality();
			}catch (Exception e1) {
				e1.printStackTrace();

			}

		}
		// The result is always null; onPostExecute reads the activity fields instead.
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {

			activity.progressBar.setVisibility(View.INVISIBLE);

			// Only a non-null country name is saved. It is trimmed and written with commit, which
			// returns once the value is stored, and only then does restoreSavedLocation run.
			if (activity.selectedCountryName != null) {

				SharedPreferences.Editor editor=activity.preferences.edit();
				editor.putString("LOCATION", activity.selectedCountryName.trim());
				editor.commit();
				activity.restoreSavedLocation();

			} 

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		try {

			activity.progressBar.setVisibility(View.VISIBLE);

		}catch (Exception e) {
			e.printStackTrace();
		}

	}

}
