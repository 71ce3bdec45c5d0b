/*
 * Thread that posts the given JSON payload to the version-check endpoint, passing its class's
 * simple name as the third argument; the response is discarded.
 */
package com.valnovik.splash;

import com.valnovik.network.ApiClient;

import org.json.JSONObject;

class VersionCheckThread extends Thread {

	final ReelSplashActivity activity;
	private final ApiClient client;
	private final JSONObject payload;
	VersionCheckThread(ReelSplashActivity activity, ApiClient client, JSONObject payload) {
		this.activity = activity;
		this.client = client;
		this.payload = payload;
	}

	@Override
	public void run() {
		client.postJson("https://api.chatapp.example/users/checkversion.json", payload,
	      								this.getClass().getSimpleName());
		super.run();
	}
}
