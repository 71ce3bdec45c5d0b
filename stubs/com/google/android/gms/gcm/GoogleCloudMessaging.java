// Stand-in for Google Cloud Messaging (Google Play services), which no registry serves. There is no
// push service here: register hands out a registration id made on the device, and push messages
// reach GcmBroadcastReceiver only when something sends it the broadcast.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance = null;

	private String registrationId = null;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** Returns this device's registration id, making one on the first call or after unregister(). */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("No sender id given");
		}
		if (registrationId == null) {
			registrationId = "local-" + UUID.randomUUID().toString();
		}
		return registrationId;
	}

	/** Drops the registration made before, so register makes a new id. */
	public synchronized void unregister() throws IOException {
		registrationId = null;
	}
}
