/*
 * Holds the child views of one sentbox row, looked up once in MessageListAdapter.getView and
 * stored as the row's tag. It also holds the image URL and bitmap that AvatarLoadTask passes from
 * its background step to its UI step.
 */
package com.valnovik.messages;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ViewHolder class for a message list item.
 */
class MessageViewHolder {
    final MessageListAdapter adapter;
    LinearLayout rootLayout;
    ImageView picView;
    TextView nameView;
    TextView timeView;
    ImageView tickView;
    TextView statusView;
    TextView resendView;
    ProgressBar progressBar;
    ImageView failedView;
    String imageUrl;
    Bitmap avatarBitmap;

    MessageViewHolder(MessageListAdapter adapter) {
        this.adapter = adapter;
    }
}
