/*
 * Runs a paged walkthrough of seven images with a row of indicator dots. onCreate fixes the image
 * list, which sets both the dot count and the adapter's page count, then wires the pager with
 * DepthPageTransformer and makes itself the page listener. Each page change rebuilds the dots,
 * graying the current one, and shows the OK button instead of Skip only on the last page. onClick
 * ends the activity; the OK path first records the walkthrough as done in the default preferences.
 */
package com.peltavia.walkthrough;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import java.util.ArrayList;

public class WalkthroughActivity extends Activity implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener{

	/**
	 * Filled before the adapter is set, because WalkthroughPagerAdapter reads it for its count and
	 * images.
	 */
	ArrayList<Integer> imageIds;
	LinearLayout circleContainer;
	private ViewPager pager;
	private PagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_walkthrough);

		imageIds = new ArrayList<Integer>();
		imageIds.add(R.drawable.camera);
		imageIds.add(R.drawable.camera_nav);
		imageIds.add(R.drawable.navigation_original);
		imageIds.add(R.drawable.loop);
		imageIds.add(R.drawable.phonebook);
		imageIds.add(R.drawable.invite_friends);
		imageIds.add(R.drawable.review);

		circleContainer = (LinearLayout) findViewById(R.id.llCircle);
		// These first dots get no gray or white background; the highlight appears only once a
		// page-change callback rebuilds the row.
		for (int i = 0; i < imageIds.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.circle, null);
			TextView dot = (TextView)v.findViewById(R.id.tvCircle);
			dot.setTag(i);
			circleContainer.addView(v);
		}

		pager = (ViewPager)findViewById(R.id.pager);
		pager.setClipToPadding(false);
		// The page margin is in pixels.
		pager.setPageMargin(5);

		pager.setPageTransformer(true, new DepthPageTransformer(WalkthroughActivity.this));

		pagerAdapter = new WalkthroughPagerAdapter(WalkthroughActivity.this);
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.d("select", ""+position);
		circleContainer.removeAllViews();
		for (int i = 0; i < imageIds.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.circle, null);
			TextView dot = (TextView)v.findViewById(R.id.tvCircle);
			if(i==position)
				dot.setBackgroundResource(R.drawable.gray_circle);
			else
				dot.setBackgroundResource(R.drawable.white_circle);
			circleContainer.addView(v);
		}
		setButtonsVisible(position == imageIds.size() - 1);
	}

	@Override 
	public void onPageScrollStateChanged(int state) {	
	}

	@Override 
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.d("select", ""+position);
		circleContainer.removeAllViews();
		for (int i = 0; i < imageIds.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.circle, null);
			TextView dot = (TextView)v.findViewById(R.id.tvCircle);
			if(i==position)
				dot.setBackgroundResource(R.drawable.gray_circle);
			else
				dot.setBackgroundResource(R.drawable.white_circle);
			circleContainer.addView(v);
		}
		setButtonsVisible(position == imageIds.size() - 1);
	}

	public void setButtonsVisible(boolean flag) {
		findViewById(R.id.btOK).setVisibility(flag ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnSkip).setVisibility(flag ? View.GONE : View.VISIBLE);
	}

	@Override 
	public void onNothingSelected(AdapterView<?> parent) {		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Skip closes the activity without recording completion.
		case R.id.btnSkip: finish(); break;
		case R.id.btOK: 
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(WalkthroughActivity.this);
			// commit writes synchronously before finish, so the done flag is stored even as the
			// activity closes.
			preferences.edit().putBoolean(AppHelper.walkthroughDoneKey, true).commit();
			finish(); 
			break;
		}
	}
}
