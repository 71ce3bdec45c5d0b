/*
 * Handles the choice made in the group picture dialog. Index 0 starts the camera and has it write
 * to a new timestamped file in the app folder on external storage, under request code 101. Any
 * other index opens a chooser for image content under request code 102. The settings fragment's
 * onActivityResult receives both results.
 */
package com.peltavia.groups;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valnovik.files.AppHelper;

import java.io.File;

class PictureOptionListener implements DialogInterface.OnClickListener {
    final GroupSettingsFragment fragment;

    PictureOptionListener(GroupSettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
	public void onClick(DialogInterface dialog, int index) {
        Intent intent;
        if (index == 0) {
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + AppHelper.appFolderName;
            // Makes sure the folder exists before the camera is asked to write into it; the result
            // is not checked.
            new File(appFolder).mkdirs();
            File pictureFile = new File(appFolder, "group_pic" + System.currentTimeMillis() + ".jpg");
            // Stored on the fragment before launch, because the camera result is read back from
            // this Uri and not from the returned intent.
            this.fragment.pictureUri = Uri.fromFile(pictureFile);
            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, this.fragment.pictureUri);
                intent.putExtra("return-data", true);
                this.fragment.startActivityForResult(intent, 101);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            dialog.cancel();
            return;
        }
        // Any index other than 0 falls through to the gallery.
        intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        this.fragment.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 102);
    }
}
