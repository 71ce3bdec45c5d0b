/*
 * Model for one group-list row: id starts at -1, the unread count at 0 and the strings at null.
 * GroupListAdapter shows the unread dot when the count is above zero and needs the time as "date
 * time" for the subtitle.
 */
package com.peltavia.groups;

public class GroupSummary
{
	private int id = -1;
	private int unreadCount = 0;
	private String name = null;
	private String imageUrl = null;
	private String previewText = null;
	private String time = null;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getName()
	{
		return name;
	}
	public void setUnreadCount(int unreadCount)
	{
		this.unreadCount = unreadCount;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getTime()
	{
		return time;
	}

	public int getUnreadCount()
	{
		return this.unreadCount;
	}
}
