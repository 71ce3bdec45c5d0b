/*
 * On click, asks MainActivity to show the group list fragment, then sets AppHelper's foreground
 * flag to true and its logged-in flag to false.
 */
package com.valnovik.messages;

import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

class NewMessageClickListener implements View.OnClickListener {
    final MessagesFragment fragment;

    NewMessageClickListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showGroupListFragment();
        AppHelper.isAppInForeground = true;
        AppHelper.isLoggedIn = false;
    }
}
