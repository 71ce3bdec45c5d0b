/*
 * Lists four visibility values: HIDING, HIDDEN, SHOWING and SHOWN.
 */
package com.soltatec.slider;

enum VisibilityState {
    HIDING, HIDDEN, SHOWING, SHOWN
}
