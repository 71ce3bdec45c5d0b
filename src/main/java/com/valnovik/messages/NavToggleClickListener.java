/*
 * On a click, asks MainActivity to refresh its status, then clears AppHelper's notification flag.
 */
package com.valnovik.messages;

import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

class NavToggleClickListener implements android.view.View.OnClickListener {

	final MessagesFragment fragment;

	NavToggleClickListener(MessagesFragment messagesfragment) {
		super();
		this.fragment = messagesfragment;
		
	}

	@Override
	public void onClick(View view) {
		MainActivity.refreshStatus();
		AppHelper.isNotificationEnabled=false;
	}
}
