package com.peltavia.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valnovik.files.AppHelper;
import com.valnovik.imaging.BitmapLoader;
import com.reelmessenger.R;
import com.valnovik.signup.CreateProfile;

/**
 * First step of creating a private group: name, description and picture. Create opens the
 * contact picker in group mode (CreateGroupClickListener), where the group is made on the server.
 */
public class GroupCreateActivity extends Fragment {

	static Activity activity;
	EditText groupNameField;
	EditText groupDescField;
	/**
	 * Local path of the picked or captured picture; null until the user picks one.
	 */
	String imagePath;
	/**
	 * Where the camera writes its picture; set by PhotoSourceDialogListener before it starts.
	 */
	Uri imageUri;
	private ImageView groupPicture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_create_group, null);
		activity = getActivity();

		groupNameField = (EditText) rootView.findViewById(R.id.createGroupName);
		groupDescField = (EditText) rootView.findViewById(R.id.createGroupDesc);
		groupPicture = (ImageView) rootView.findViewById(R.id.createGroupPicture);

		rootView.findViewById(R.id.createGroupBack).setOnClickListener(new CreateGroupBackClickListener(this));
		groupPicture.setOnClickListener(new GroupPictureClickListener(this));
		rootView.findViewById(R.id.createGroupNext).setOnClickListener(new CreateGroupClickListener(this));
		rootView.findViewById(R.id.createGroupTerms).setOnClickListener(new TermsClickListener(this));
		return rootView;
	}

	/**
	 * Asks whether to abandon the new group. Yes closes the dialog and refreshes the main screen;
	 * no only closes it.
	 */
	void showAbortDialog(Activity activity) {
		try {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.abort_create_group);
			dialog.setCancelable(false);

			Button yesButton = (Button) dialog.findViewById(R.id.yesButtonId);
			yesButton.setOnClickListener(new DialogConfirmListener(this, dialog));

			Button noButton = (Button) dialog.findViewById(R.id.noButtonId);
			noButton.setOnClickListener(new DialogDismissListener(this, dialog));

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Camera or gallery, as in the group settings screen.
	 */
	void showImageOptions() {
		try {
			final CharSequence[] items = getResources().getStringArray(R.array.options);
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(activity, android.R.layout.select_dialog_item, items);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(AppHelper.selectImageAction);
			builder.setAdapter(arrayAdapter, new PhotoSourceDialogListener(this));
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == Activity.RESULT_OK) {
				String path = null;
				if (requestCode == 102) {
					path = CreateProfile.getDataPath(activity, data.getData());
				} else if (requestCode == 101 && imageUri != null) {
					path = imageUri.getPath();
				}
				if (path != null) {
					imagePath = path;
					Bitmap bitmap = BitmapLoader.loadBitmapWithExif(activity, path, 253, 251);
					if (bitmap != null)
						groupPicture.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
