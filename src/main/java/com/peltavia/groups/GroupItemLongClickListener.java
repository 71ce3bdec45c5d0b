/*
 * Long-press handler for group rows that returns false, so the press is not consumed and nothing
 * else happens.
 */
package com.peltavia.groups;

import android.view.View;

class GroupItemLongClickListener implements View.OnLongClickListener
{
	final GroupListAdapter adapter;
	
	GroupItemLongClickListener(GroupListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) 
	{
		return false;
	}
}
