/*
 * Scroll listener that ignores scroll positions. On each scroll state change, it tells the owner's
 * contactAdapter that its data changed, so the list rebinds its rows.
 */
package com.valnovik.cam;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ListScrollListener implements OnScrollListener {

	final PreviewActivity owner;

	ListScrollListener(final PreviewActivity parent) {
		owner = parent;
	}

	@Override
	public void onScroll(final AbsListView absListView, final int firstVisible, final int visibleCount,
			                            final int totalCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
		owner.contactAdapter.notifyDataSetChanged();
	}


}
