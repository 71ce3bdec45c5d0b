package com.peltavia.groups;

import android.os.Handler;
import android.os.Message;

import com.peltavia.database.GroupInboxDao;

import java.io.File;

/**
 * Receives message 0 from PlaybackTimerThread when a video's play time has run out. The played
 * message is removed: its file, its row and, by reloading, its list entry.
 */
class PlaybackHandler extends Handler {
	final GroupInboxAdapter adapter;

	PlaybackHandler(GroupInboxAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			PlaybackInfo info = (PlaybackInfo) msg.obj;
			if (info.getPath() != null) {
				new File(info.getPath()).delete();
			}
			GroupInboxDao dao = new GroupInboxDao(adapter.activity);
			try {
				dao.open();
				dao.deleteById(info.getRowId());
			} finally {
				dao.close();
			}
			PrivateGroupFragment.loadGroupMessages();
		}
	}
}
