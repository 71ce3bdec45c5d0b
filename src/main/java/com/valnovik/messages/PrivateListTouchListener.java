/*
 * Sends every touch event on the private list into the fragment's shared gestureDetector.
 */
package com.valnovik.messages;

import android.view.MotionEvent;
import android.view.View;

class PrivateListTouchListener implements android.view.View.OnTouchListener {
	
	final MessagesFragment fragment;
	
	PrivateListTouchListener(MessagesFragment messagesfragment)
	  {
	    super();
	    this.fragment = messagesfragment;
	  }

	  @Override
	  public boolean onTouch(View view, MotionEvent motionevent)
	  {
	    // The detector's result decides whether the touch is consumed.
	    return fragment.gestureDetector.onTouchEvent(motionevent);
	  }
}
