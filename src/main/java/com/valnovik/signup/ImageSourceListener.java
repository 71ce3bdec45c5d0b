package com.valnovik.signup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnovik.files.AppHelper;

import java.io.File;

/**
 * Choice in R.array.options: 0 takes a photo into a new file under imagesDir (photoUri, read back
 * by onActivityResult), 1 picks one from the gallery (request 102).
 */
class ImageSourceListener implements DialogInterface.OnClickListener {
	final CreateProfile profile;

	ImageSourceListener(CreateProfile profile) {
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			if (which == 0) {
				File dir = new File(AppHelper.imagesDir);
				dir.mkdirs();
				profile.photoUri = Uri.fromFile(new File(dir, "IMG_" + AppHelper.currentTimestamp() + ".jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, profile.photoUri);
				profile.startActivityForResult(intent, 101);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				profile.startActivityForResult(intent, 102);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
