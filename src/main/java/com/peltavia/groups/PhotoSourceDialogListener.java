/*
 * Handles the picture-source dialog. Item 0 launches the camera, which writes to a new file whose
 * Uri is stored on the activity. Any other item opens a chooser for any image type.
 */
package com.peltavia.groups;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	final GroupCreateActivity activity;

	PhotoSourceDialogListener(GroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			String file = Environment
					.getExternalStorageDirectory()
					.getAbsolutePath();
			String path = file + "/PeltaVia";

			File f = new File(path);
			f.mkdirs();

			// The name joins the prefix, the raw group name and the current milliseconds: a group
			// named "Team" gives group_picTeam, then the millis, then ".jpg".
			File imageFile = new File(f,
					"group_pic"
							+ activity.groupNameField
									.getText()
									.toString()
							+ System.currentTimeMillis()
							+ ".jpg");

			activity.imageUri = Uri.fromFile(imageFile);
			try
			{
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
							activity.imageUri);
	
	
				intent.putExtra("return-data", true);
	
				activity.startActivityForResult(intent, 101);
			}
			catch (Exception ex)
			{
			  ex.printStackTrace();
			}
			
			// Only the camera branch cancels the dialog itself.
			dialog.cancel();
		} else {

			Intent getIntent = new Intent();
			getIntent.setType("image/*");
			getIntent.setAction(Intent.ACTION_GET_CONTENT);

			activity.startActivityForResult(Intent.createChooser(getIntent,
					"Complete action using"), 102);
		}
	}
}
