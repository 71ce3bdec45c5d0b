/*
 * Exit button handler for a dialog: it dismisses the dialog and ends the activity with RESULT_OK.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

class ExitAfterDeleteListener
  implements View.OnClickListener
{
  private final Dialog dialog;
  private final Activity activity;
  final ReelContactNew owner;

  ExitAfterDeleteListener(ReelContactNew paramContacts, Dialog paramDialog, Activity paramActivity)
  {
    this.owner = paramContacts;
    this.dialog = paramDialog;
    this.activity = paramActivity;
  }

  /**
   * The recorded video file is deleted after finishing, if it still exists.
   */
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    // The result must be set before finish() so that the calling activity receives RESULT_OK.
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
    File file = new File(this.owner.videoPath);
    if (file.exists())
      file.delete();
  }
}
