/*
 * Click handler for the first of two send options. It gives the first icon the tick_1 drawable and
 * the second the plain tick, and records 1 in owner.selectedOption, which SendOptionListener
 * reads.
 */
package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.reelmessenger.R;

class SelectFirstOptionListener implements OnClickListener {

	final PreviewActivity owner;
	private final ImageView firstIcon, secondIcon;

	SelectFirstOptionListener(final PreviewActivity parent, final ImageView firstIcon, final ImageView secondIcon) {
		owner = parent;
		this.firstIcon = firstIcon;
		this.secondIcon = secondIcon;
	}

	@Override
	public void onClick(final View view) {
		firstIcon.setImageResource(R.drawable.tick_1);
		secondIcon.setImageResource(R.drawable.tick);
		owner.selectedOption = 1;
	}

}
