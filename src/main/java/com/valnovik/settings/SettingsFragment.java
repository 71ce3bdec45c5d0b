/*
 * Inflates the settings list and routes clicks on its five rows to one onClick, which maps the
 * clicked row's id to the activity class it starts.
 */
package com.valnovik.settings;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.reelmessenger.R;

/**
 * Settings list shown from the profile: each row opens its own screen.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent, so layout parameters from the container are not
		// applied to its root.
		View rootView = inflater.inflate(R.layout.settings_fragment, null);
		rootView.findViewById(R.id.settingsInviteFriendsId).setOnClickListener(this);
		rootView.findViewById(R.id.settingsBlockedUsersId).setOnClickListener(this);
		rootView.findViewById(R.id.settingsAboutId).setOnClickListener(this);
		rootView.findViewById(R.id.settingsPrivacyPolicyId).setOnClickListener(this);
		rootView.findViewById(R.id.settingsTermsId).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Stays null for an id the switch does not know, and then no screen is started.
		Class<?> screen = null;
		switch (v.getId()) {
		case R.id.settingsInviteFriendsId:
			screen = InviteFriends.class;
			break;
		case R.id.settingsBlockedUsersId:
			screen = BlockedUsers.class;
			break;
		case R.id.settingsAboutId:
			screen = Aboutus.class;
			break;
		case R.id.settingsPrivacyPolicyId:
			screen = PrivacyPolicy.class;
			break;
		case R.id.settingsTermsId:
			screen = TermsAndConditions.class;
			break;
		}
		if (screen != null) {
			// Each click starts a new activity from the hosting activity, with no extras.
			startActivity(new Intent(getActivity(), screen));
		}
	}
}
