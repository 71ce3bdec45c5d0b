/*
 * Copies the spinner's selected item into ViewProfile.status and shows it in statusText; items
 * must be Strings for the cast, and losing the selection leaves status unchanged.
 */
package com.valnovik.profile;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

    final ViewProfile activity;

    SpinnerItemListener(ViewProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.status = (String) parent.getItemAtPosition(position);
        activity.statusText.setText(activity.status);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
