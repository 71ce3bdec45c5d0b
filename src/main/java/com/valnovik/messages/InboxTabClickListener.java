/*
 * Switches the messages screen to the inbox tab. It hides the create-group button, then shows the
 * inbox list when it has items, or otherwise the empty layout with the empty-inbox message.
 * Finally it moves the arrow marker to the inbox.
 */
package com.valnovik.messages;

import android.view.View;

import com.reelmessenger.R;

class InboxTabClickListener implements android.view.View.OnClickListener
{

	final MessagesFragment fragment;

	InboxTabClickListener(MessagesFragment messagesfragment)
	{
		super();
		this.fragment = messagesfragment;

	}

	@Override
	public void onClick(View view)
	{
		MessagesFragment.createGroupButton.setVisibility(View.GONE);
		// A null inboxItems counts as empty, so the empty layout is shown.
		if(MessagesFragment.inboxItems!=null&&MessagesFragment.inboxItems.size()>0){
			MessagesFragment.inboxListView.setVisibility(View.VISIBLE);
			MessagesFragment.sentListView.setVisibility(View.GONE);
			MessagesFragment.emptyLayout.setVisibility(View.GONE);
			MessagesFragment.privateListView.setVisibility(View.GONE);
		}else{
			MessagesFragment.inboxListView.setVisibility(View.GONE);
			MessagesFragment.privateListView.setVisibility(View.GONE);
			MessagesFragment.sentListView.setVisibility(View.GONE);
			MessagesFragment.emptyLayout.setVisibility(View.VISIBLE);
			fragment.emptyText.setText(MessagesFragment.activity.getResources().getString(R.string.message_name_empty_inbox_msg));
		}
		// The arrow updates run in both branches.
		MessagesFragment.inboxArrow.setVisibility(View.VISIBLE);
		MessagesFragment.sentArrow.setVisibility(View.GONE);
		MessagesFragment.privateArrow.setVisibility(View.GONE);

	}
}
