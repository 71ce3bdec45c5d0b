/*
 * Opens a group's detail screen when its row is tapped. It takes the group at the captured
 * position, packs its name and id, looks up its STATUS column through a PrivateGroupListDao and
 * passes that as the role.
 */
package com.peltavia.groups;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;
import com.peltavia.database.PrivateGroupListDao;

class OpenGroupChatListener implements
		android.view.View.OnClickListener {
	private final int position;
	final GroupListAdapter adapter;

	OpenGroupChatListener(GroupListAdapter adapter, int position) 
	{
		
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			GroupSummary group = this.adapter.groups.get(this.position);
			if (group != null) 
			{
				Bundle data = new Bundle();
				
				data.putString(AppHelper.groupNameKey, group.getName());
				data.putInt(AppHelper.groupIdKey, group.getId());
				// The DAO and the looked-up status live in adapter fields, shared by every row's
				// listener.
				adapter.groupDao = new PrivateGroupListDao(adapter.activity);
		
	            adapter.groupDao.open();
				Cursor cursor = this.adapter.groupDao.getGroup(group.getId()); 
				
				// The last row's STATUS wins; with no rows, the status left from an earlier tap is
				// sent.
				while (cursor.moveToNext())
				{
					adapter.currentStatus = cursor.getString(cursor.getColumnIndex("STATUS"));
				}
				cursor.close();
				data.putString(AppHelper.roleKey, adapter.currentStatus);
				
				MainActivity.showGroupDetailFragment(data);
				
				adapter.groupDao.close();
				
			
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			adapter.groupDao.close();
		}
	}
}
