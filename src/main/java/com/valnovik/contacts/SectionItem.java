/*
 * Contact used as a section header: isSection returns true, and name is passed as both Contact
 * constructor arguments.
 */
package com.valnovik.contacts;

public class SectionItem extends Contact implements ListItem {

	private final String name;

	public SectionItem(final String name) {
		super(name, name);
		this.name = name;
	}

	@Override
	public boolean isSection() {
		return true;
	}

	public String getName() {
		return name;
	}

}
