package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

class UpdateLabelListener implements OnClickListener {

	final PreviewActivity owner;

	UpdateLabelListener(final PreviewActivity parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		// Each click replaces playCountText with a fresh nextPlayCountLabel() result.
		owner.playCountText.setText(owner.nextPlayCountLabel());
	}

}
