package com.valnovik.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valnovik.files.AppHelper;

import java.io.File;

/**
 * Handles the profile picture source dialog: item 0 captures with the camera (request 101), any
 * other item picks from the gallery (request 102).
 */
class PictureSourceListener implements DialogInterface.OnClickListener {
	final ProfileFragment fragment;

	PictureSourceListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int index) {
		try {
			if (index == 0) {
				String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + AppHelper.appFolderName;
				new File(appFolder).mkdirs();
				// onActivityResult reads the captured picture from this file.
				fragment.pictureUri = Uri.fromFile(new File(appFolder, "profile_pic" + System.currentTimeMillis() + ".jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.pictureUri);
				fragment.startActivityForResult(intent, 101);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				fragment.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 102);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.cancel();
	}
}
