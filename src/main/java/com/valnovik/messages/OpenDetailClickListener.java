package com.valnovik.messages;

import android.content.Intent;
import android.view.View;

/**
 * Opens ReelMessageDetail with no extras, so no contact or DATA is passed.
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
		Intent intentReelDetail=new Intent(fragment.getActivity(),ReelMessageDetail.class);
		fragment.startActivity(intentReelDetail);
	}

}
