/*
 * Switches to the sent tab: it hides the create-group button, then either shows the sent list and
 * reloads it, or shows emptyLayout with the empty-sentbox text. Unlike the private tab, the
 * non-empty branch re-reads the sentbox on every click. An empty sentItems is not reloaded here.
 */
package com.valnovik.messages;

import android.view.View;

import com.reelmessenger.R;

class SentTabClickListener implements View.OnClickListener {
    final MessagesFragment fragment;

    SentTabClickListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MessagesFragment.createGroupButton.setVisibility(View.GONE);

        if ((MessagesFragment.sentItems != null) && (MessagesFragment.sentItems.size() > 0)) {
            MessagesFragment.inboxListView.setVisibility(View.GONE);
            MessagesFragment.sentListView.setVisibility(View.VISIBLE);
            MessagesFragment.emptyLayout.setVisibility(View.GONE);
            MessagesFragment.privateListView.setVisibility(View.GONE);
            // loadSentbox rebuilds sentItems and the adapter; if the table has since become empty,
            // the visible list keeps its old adapter.
            MessagesFragment.loadSentbox();
        } else {
            MessagesFragment.privateListView.setVisibility(View.GONE);
            MessagesFragment.inboxListView.setVisibility(View.GONE);
            MessagesFragment.sentListView.setVisibility(View.GONE);
            MessagesFragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.emptyText.setText(MessagesFragment.activity.getResources()
                    .getString(R.string.message_name_empty_sentbox_msg));
        }

        MessagesFragment.inboxArrow.setVisibility(View.GONE);
        MessagesFragment.sentArrow.setVisibility(View.VISIBLE);
        MessagesFragment.privateArrow.setVisibility(View.GONE);
    }
}
