/*
 * Decodes a sentbox row's avatar off the UI thread and then shows it. doInBackground reads the
 * holder's imageUrl and asks BitmapLoader for a bitmap sized 100dp by 100dp, storing it in the
 * holder's avatarBitmap. onPostExecute runs on the UI thread and puts that bitmap into picView, or
 * the default icn_man drawable when it is null. The same holder carries the input and the result
 * between the two threads.
 */
package com.valnovik.messages;

import android.os.AsyncTask;

import com.valnovik.files.AppHelper;
import com.valnovik.imaging.BitmapLoader;
import com.reelmessenger.R;

/**
 * Loads the avatar in the background thread
 */
class AvatarLoadTask extends AsyncTask<MessageViewHolder, Void, MessageViewHolder> {
    final MessageListAdapter adapter;

    AvatarLoadTask(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected MessageViewHolder doInBackground(MessageViewHolder... holders) {
        MessageViewHolder holder = holders[0];
        try {
            // The last argument to loadBitmapRotatedForDevice is true only when the URL contains
            // the text "avatar". Both branches ask for the same 100dp square, converted to pixels
            // for this screen.
            if (holder.imageUrl != null && holder.imageUrl.contains("avatar")) {
                holder.avatarBitmap = BitmapLoader
                        .loadBitmapRotatedForDevice(
                                this.adapter.activity,
                                holder.imageUrl,
                                AppHelper.dpToPx(this.adapter.activity, 100),
                                AppHelper.dpToPx(this.adapter.activity, 100),
                                true);
            } else {
                holder.avatarBitmap = BitmapLoader
                        .loadBitmapRotatedForDevice(
                                this.adapter.activity,
                                holder.imageUrl,
                                AppHelper.dpToPx(this.adapter.activity, 100),
                                AppHelper.dpToPx(this.adapter.activity, 100),
                                false);
            }
        } catch (Exception exception) {
            // Any failure leaves avatarBitmap null, which showAvatar turns into the default icon.
            holder.avatarBitmap = null;
        }
        return holder;
    }

    @Override
    protected void onPostExecute(MessageViewHolder holder) {
        this.showAvatar(holder);
    }

    /**
     * Called from onPostExecute on the UI thread. A null bitmap falls back to the icn_man
     * drawable, and any exception from the views is printed and dropped.
     */
    protected void showAvatar(MessageViewHolder holder) {
        try {
            if (holder.avatarBitmap == null) {
                holder.picView.setImageResource(R.drawable.icn_man);
            } else {
                holder.picView.setImageBitmap(holder.avatarBitmap);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
