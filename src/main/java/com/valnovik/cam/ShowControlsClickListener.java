/*
 * Forwards every tap on its view to toggleControls on the owning PreviewActivity. It keeps no
 * state of its own.
 */
package com.valnovik.cam;

import android.view.View;

class ShowControlsClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    ShowControlsClickListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    public void onClick(View view) {
        this.activity.toggleControls();
    }
}
