package com.valnovik.profile;

import android.view.View;

import com.valnovik.files.AppHelper;

/**
 * Marks contacts as synced and copies the screen's phone value into AppHelper before closing it.
 */
class ConfirmClickListener implements View.OnClickListener {

    final ViewProfile activity;

    ConfirmClickListener(ViewProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppHelper.isContactsSynced = true;
        AppHelper.currentLanguage = activity.phone;
        activity.finish();
    }
}
