package com.valnovik.signup;

import android.os.Handler;
import android.os.Message;

import com.valnovik.dialogs.DialogUtils;

/**
 * Shows the message text in msg.obj, such as a failed sign-in, in a dialog.
 */
class NetworkResultHandler extends Handler {
	final CreateProfile profile;

	NetworkResultHandler(CreateProfile cp) {
		profile = cp;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			DialogUtils.showMessage(profile, msg.obj.toString());
		}
	}
}
