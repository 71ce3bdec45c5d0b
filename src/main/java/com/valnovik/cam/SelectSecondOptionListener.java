/*
 * Click handler for the second send option. The second icon gets tick_1, the first reverts to
 * tick, and owner.selectedOption becomes 2, which SendOptionListener routes to the groups path.
 */
package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.reelmessenger.R;

class SelectSecondOptionListener implements OnClickListener {

	final PreviewActivity owner;
	private final ImageView firstIcon, secondIcon;

	SelectSecondOptionListener(final PreviewActivity parent, final ImageView firstIcon, final ImageView secondIcon) {
		owner = parent;
		this.firstIcon = firstIcon;
		this.secondIcon = secondIcon;
	}

	@Override
	public void onClick(final View view) {
		firstIcon.setImageResource(R.drawable.tick);
		secondIcon.setImageResource(R.drawable.tick_1);
		owner.selectedOption = 2;
	}

}
