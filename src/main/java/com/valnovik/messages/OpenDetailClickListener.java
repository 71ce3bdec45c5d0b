/*
 * On a click, starts ReelMessageDetail from the fragment and passes AppHelper.inboxTitle under
 * AppHelper.dataKey as the only extra.
 */
package com.valnovik.messages;

import android.content.Intent;
import android.view.View;

import com.valnovik.files.AppHelper;

/**
 * Opens ReelMessageDetail as for an inbox message, with no contact.
 */
class OpenDetailClickListener implements android.view.View.OnClickListener
{

	final MessagesFragment fragment;

	OpenDetailClickListener(MessagesFragment messagesfragment) {
		super();
		this.fragment = messagesfragment;
	}
	@Override
	public void onClick(View view) {
		// Uses fragment.getActivity(), so the fragment must be attached when the click arrives.
		Intent intentReelDetail=new Intent(fragment.getActivity(),ReelMessageDetail.class);
		intentReelDetail.putExtra(AppHelper.dataKey, AppHelper.inboxTitle);
		fragment.startActivity(intentReelDetail);
	}

}
