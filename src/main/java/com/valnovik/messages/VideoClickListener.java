/*
 * Handles a tap on an inbox video thumbnail. A downloaded message whose local file exists opens
 * VideoViewActivity with its details, and on first viewing also records a tracker id, starts the
 * DurationThread countdown and sends the seen report. A missing file deletes the message row and
 * refreshes the inbox list, and an unfinished download only shows a toast.
 */
package com.valnovik.messages;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.peltavia.database.InboxDao;
import com.reelmessenger.R;

import java.io.File;
import java.util.List;

class VideoClickListener implements View.OnClickListener {
	final VideoMessageAdapter adapter;
	private final int position;

	VideoClickListener(VideoMessageAdapter videoMessageAdapter,int position) {
		adapter = videoMessageAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		
		// position was fixed when the row was bound and is looked up in the adapter's list at tap
		// time.
		VideoMessage videoMessage = adapter.messages.get(position);
		
		if(videoMessage != null) {
			
			 // Only download state 1 goes on; any other value shows the downloading toast.
			 if(videoMessage.getDownloadState() == 1) {
				 
				 Log.d("TAG", "VIDEO PATH:-"+videoMessage.getVideoPath());
				 
				if(videoMessage.getVideoPath() != null
						&& videoMessage.getVideoPath().length() > 0) {
					
					File videoFile = new File(videoMessage.getVideoPath());
					
					if(videoFile.exists()) {
						
						// If several rows match, the last row's PLAY_DURATION is used; no match
						// leaves it at 0.
						Cursor cursor = MessagesFragment.messageDb.findById(videoMessage.getRowId());
		                 int isPlayed = 0;
		                 while (cursor.moveToNext()) {
		                     isPlayed = cursor.getInt(cursor.getColumnIndex("PLAY_DURATION"));
		                 }
		                 cursor.close();
				
						
						 if(isPlayed == 0) {
							 
							 List<String> idList = TrackerFile.readTrackerIds();
							 
							 if(idList != null) {
								 
								 // The tracker id is the text between the first and second "VIDD"
								 // in the path.
								 String statusId[] = videoMessage.getVideoPath().split("VIDD");
								 if(statusId != null && statusId.length > 0) {
									 
									 idList.add(statusId[1]);
									 TrackerFile.writeTrackerFile(idList);
								 }
							 }
							 
							 // Writing 1 at once means a second tap before DurationThread stores
							 // the real total reads a nonzero value and starts no second
							 // countdown.
							 MessagesFragment.messageDb.updatePlayDuration(videoMessage.getRowId(), 1);
							 new DurationThread(adapter,videoMessage.getVideoPath(),videoMessage.getRowId(),videoMessage.getViewCount(),position).start();
							 new MarkSeenTask(adapter,videoMessage.getMessageId()).execute();
						 }
       
						// The activity opens whether or not this is the first view, and "Inbox"
						// makes its finish step delete from the inbox store.
						Intent intent = new Intent(adapter.activity,VideoViewActivity.class);
						intent.putExtra("CONTACT_NUMBER",videoMessage.getContactNumber());
						intent.putExtra("VIDEO_PATH",videoMessage.getVideoPath());
						intent.putExtra("ROW_ID",videoMessage.getRowId());
						intent.putExtra("VIDEO_POSITION",position);
						intent.putExtra("VIDEO_COUNT", videoMessage.getViewCount());
						intent.putExtra("DATA", "Inbox");
						adapter.activity.startActivity(intent);
						
					} else {
						
						Toast.makeText(adapter.activity,adapter.activity.getResources().getString(R.string.message_video_watch_alert),Toast.LENGTH_SHORT).show();
						MessagesFragment.refreshNeeded = true;
						adapter.databaseHelper = new InboxDao(adapter.activity);
						adapter.databaseHelper.open();
						adapter.databaseHelper.deleteById(videoMessage.getRowId());
						MessagesFragment.inboxAdapter.notifyDataSetInvalidated();
						MessagesFragment.inboxAdapter.notifyDataSetChanged();
						MessagesFragment.inboxListView.setAdapter(MessagesFragment.inboxAdapter);

						adapter.databaseHelper.close();
					}
			
					
				} else {
					
					MessagesFragment.loadInbox();
					
					Toast.makeText(adapter.activity,adapter.activity.getResources().getString(R.string.message_video_downloading),Toast.LENGTH_SHORT).show();
				}
				
			} else {
				
				Toast.makeText(adapter.activity,adapter.activity.getResources().getString(R.string.message_video_downloading),Toast.LENGTH_SHORT).show();
			}
			
			
		  }

		}
	}
