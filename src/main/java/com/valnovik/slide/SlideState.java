/*
 * Slide states: two at rest (HIDDEN, SHOWN) and two animating between them.
 */
package com.valnovik.slide;

enum SlideState
{ 
	HIDING,
	HIDDEN,
	SHOWING,
	SHOWN;
}
