package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

import com.reelmessenger.R;

class TogglePanelClickListener implements OnClickListener {

	final VideoRecordFragment owner;

	TogglePanelClickListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		// When menuShown is set, the tap hides the menu and shows the up arrow; otherwise it
		// shows the menu and the down arrow. The flag flips either way.
		if (owner.menuShown) {
			owner.cameraMenuGroup.setVisibility(View.GONE);
			owner.menuToggle.setImageResource(R.drawable.ic_nav_up);
		} else {
			owner.cameraMenuGroup.setVisibility(View.VISIBLE);
			owner.menuToggle.setImageResource(R.drawable.ic_nav_down);
		}
		owner.menuShown = !owner.menuShown;
	}

}
