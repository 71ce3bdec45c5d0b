package com.peltavia.groups;

/**
 * Plain holder for a group member's image URL, group id, subtitle, name and selection flag. Every string
 * starts as null and selected starts false.
 */
public class GroupDetails
{
	private String imageUrl = null;
	private String groupId = null;
	private  String subtitle = null;
	private String name = null;
	private boolean selected;

	public void setName(String name)
	{
		this.name = name;
	}	

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public String getName()
	{
		return name;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getGroupId()
	{
		return groupId;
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
