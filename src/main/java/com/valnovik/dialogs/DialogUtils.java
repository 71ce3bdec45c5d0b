package com.valnovik.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog with an OK button. showMessage, showDialog and showAlert are the
 * same dialog under the names the screens call.
 */
public class DialogUtils {

	final Activity activity;

	public DialogUtils(Activity activity) {
		this.activity = activity;
	}

	public static void showDialog(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void showMessage(Context context, String message) {
		showDialog(context, message);
	}

	public static void showAlert(Context context, String message) {
		showDialog(context, message);
	}
}
