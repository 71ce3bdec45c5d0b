/*
 * Supplies one full-width page per image id in the activity's list, inflating a row layout per
 * position and letting the pager add and remove it.
 */
package com.peltavia.walkthrough;

import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.reelmessenger.R;

class WalkthroughPagerAdapter extends PagerAdapter {
	final WalkthroughActivity activity;
	WalkthroughPagerAdapter(WalkthroughActivity activity) {
		this.activity = activity;
	}
	@Override
	public float getPageWidth(int position) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = (int) (dm.widthPixels - 80*dm.density);
		// the computed width is not used; every page spans the full width
		return 1.0f;
	}
	@Override
	public int getCount() {
		return activity.imageIds.size();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated unattached, then added by hand and returned itself, so isViewFromObject can
		// match it by identity.
		View view = activity.getLayoutInflater().inflate(R.layout.row_walkthrough_imageview, container, false);
		ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
		imageView.setImageResource(activity.imageIds.get(position));
		container.addView(view);
		return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		// The cast requires the row layout's root to be a LinearLayout; any other root type throws
		// ClassCastException here.
		container.removeView((LinearLayout)view);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
