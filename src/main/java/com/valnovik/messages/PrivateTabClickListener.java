/*
 * Switches the messages screen to the private tab through the fragment's static views. It shows
 * the group list when groupItems has entries, and otherwise shows emptyLayout with the empty-group
 * text. It only toggles visibility and never reloads, so it shows whatever loadPrivateGroups last
 * stored.
 */
package com.valnovik.messages;

import android.view.View;

import com.reelmessenger.R;

class PrivateTabClickListener implements View.OnClickListener {
    final MessagesFragment fragment;

    PrivateTabClickListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if ((MessagesFragment.groupItems != null) && (MessagesFragment.groupItems.size() > 0)) {
            MessagesFragment.inboxListView.setVisibility(View.GONE);
            MessagesFragment.sentListView.setVisibility(View.GONE);
            MessagesFragment.emptyLayout.setVisibility(View.GONE);
            // The create-group button is shown in both branches; only the sent tab hides it again.
            MessagesFragment.createGroupButton.setVisibility(View.VISIBLE);
            MessagesFragment.privateListView.setVisibility(View.VISIBLE);
        } else {
            MessagesFragment.inboxListView.setVisibility(View.GONE);
            MessagesFragment.sentListView.setVisibility(View.GONE);
            MessagesFragment.privateListView.setVisibility(View.GONE);
            MessagesFragment.createGroupButton.setVisibility(View.VISIBLE);
            MessagesFragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.emptyText.setText(MessagesFragment.activity.getResources()
                    .getString(R.string.message_name_empty_group_list));
        }

        // The arrow moves to this tab in either branch, matching what loadPrivateGroups sets when
        // it finds rows.
        MessagesFragment.inboxArrow.setVisibility(View.GONE);
        MessagesFragment.sentArrow.setVisibility(View.GONE);
        MessagesFragment.privateArrow.setVisibility(View.VISIBLE);
    }
}
