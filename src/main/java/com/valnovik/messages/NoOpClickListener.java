/*
 * Click handler for a whole sentbox row. It keeps a reference to the adapter but takes no action
 * when clicked.
 */
package com.valnovik.messages;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;

    NoOpClickListener(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Intentionally does nothing.
    }
}
