/*
 * Click handler that calls toggleControls on its PreviewActivity for every click. It holds no
 * other state.
 */
package com.valnovik.cam;

import android.view.View;

class ToggleControlsClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    ToggleControlsClickListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    public void onClick(View view) {
        this.activity.toggleControls();
    }
}
