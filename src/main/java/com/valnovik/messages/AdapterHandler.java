package com.valnovik.messages;

import android.os.Handler;
import android.os.Message;

import com.peltavia.database.InboxDao;

import java.io.File;

/**
 * Receives message 0 from DurationThread when a message's play allowance has run out. The played
 * message goes: its downloaded file, its inbox row and, by reloading the inbox, its list entry.
 */
class AdapterHandler extends Handler {
	final VideoMessageAdapter adapter;

	AdapterHandler(VideoMessageAdapter videoMessageAdapter) {
		adapter = videoMessageAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			VideoPlayInfo playInfo = (VideoPlayInfo) msg.obj;
			if (playInfo.getPath() != null) {
				new File(playInfo.getPath()).delete();
			}
			InboxDao inboxDao = new InboxDao(adapter.activity);
			try {
				inboxDao.open();
				inboxDao.deleteById(playInfo.getRowId());
			} finally {
				inboxDao.close();
			}
			MessagesFragment.loadInbox();
		}
	}
}
