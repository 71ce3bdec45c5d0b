/*
 * Click handler that finishes the given ViewProfile screen and does nothing else on click.
 */
package com.valnovik.profile;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ViewProfile activity;

    CloseClickListener(ViewProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
