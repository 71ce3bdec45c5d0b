/*
 * Runs on the UI thread to show a bitmap built by ThumbnailThread in the row's thumbnail view and
 * hide the row's progress bar.
 */
package com.valnovik.messages;

import android.graphics.Bitmap;
import android.view.View;

class ThumbnailRunnable implements Runnable {
	final ThumbnailThread thread;
	private final ViewHolder holder;
	private final Bitmap bitmap;

	ThumbnailRunnable(ThumbnailThread thumbnailThread,ViewHolder holder,Bitmap bitmap) {
		thread = thumbnailThread;
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
          
		holder.videoThumbnail.setImageBitmap(bitmap);
		holder.progressBar.setVisibility(View.GONE);
	
	}

}
