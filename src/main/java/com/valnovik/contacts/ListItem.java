/*
 * Lets list rows report whether they are section headers or contacts.
 */
package com.valnovik.contacts;

public interface ListItem {
	boolean isSection();
}
