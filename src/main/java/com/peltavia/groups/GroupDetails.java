package com.peltavia.groups;

/**
 * Plain holder for a group's image URL, title, subtitle, date and selection flag. Every string
 * starts as null and selected starts false.
 */
public class GroupDetails
{
	private String imageUrl = null;
	private String title = null;
	private  String subtitle = null;
	private String date = null;
	private boolean selected;

	public void setDate(String date)
	{
		this.date = date;
	}	

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public String getDate()
	{
		return date;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getSubtitle()
	{
		return subtitle;
	}
}
