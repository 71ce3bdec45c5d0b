/*
 * On a click, reloads the main content through MainActivity, then clears AppHelper's notification
 * flag.
 */
package com.valnovik.messages;

import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

class NavResetClickListener implements android.view.View.OnClickListener {

	final MessagesFragment fragment;

	NavResetClickListener(MessagesFragment messagesfragment) {
		super();
		this.fragment = messagesfragment;
		
	}

	@Override
	public void onClick(View view) {
		MainActivity.reloadMainContent();
		AppHelper.isNotificationEnabled=false;
	}
}
