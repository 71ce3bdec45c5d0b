/*
 * Model for one contact: id starts at -1, name at null and selected at false; the contact adapter
 * and the checkbox listener read and write the selected flag.
 */
package com.peltavia.groups;

public class ContactItem
{
	private int id = -1;
	private String name = null;
	private String email = null;
	private boolean selected;
	private String imagePath = null;
	private String phone = null;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getName()
	{
		return name;
	}

	public boolean isSelected()
	{
		return selected;
	}
}
