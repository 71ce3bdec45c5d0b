/*
 * Builds a small thumbnail from a message's local video file off the UI thread, then posts it with
 * the row's holder to the UI thread as a ThumbnailRunnable.
 */
package com.valnovik.messages;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

class ThumbnailThread extends Thread {
	final VideoMessageAdapter adapter;
	private final VideoMessage message;
	private final ViewHolder holder;

	ThumbnailThread(VideoMessageAdapter videoMessageAdapter,VideoMessage videoMessage,ViewHolder holder) {
		adapter = videoMessageAdapter;
		message = videoMessage;
		this.holder = holder;
	}

	@Override
	public void run() {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(message.getVideoPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		
		adapter.activity.runOnUiThread(new ThumbnailRunnable(this,holder,bitmap));
	}
}
