/*
 * Handler that counts each message in owner.tickCount and makes saveCheck visible on exactly the
 * fifth message; later messages only keep counting.
 */
package com.valnovik.cam;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DelayedShowHandler extends Handler {

	final VideoRecordFragment owner;

	DelayedShowHandler(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void handleMessage(final Message message) {
		owner.tickCount++;
		if(owner.tickCount== 5) {
			owner.saveCheck.setVisibility(View.VISIBLE);
		}

	}

}
