package com.valnovik.profile;

import android.view.View;

import com.valnovik.files.AppHelper;

/**
 * Marks a send to this profile's contact and copies the screen's phone value into AppHelper before closing it.
 */
class ConfirmClickListener implements View.OnClickListener {

    final ViewProfile activity;

    ConfirmClickListener(ViewProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppHelper.isSendToProfileContact = true;
        AppHelper.profileContactNumber = activity.phone;
        activity.finish();
    }
}
