/*
 * Click listener that only dismisses the dialog passed to its constructor, leaving the owning
 * screen open and unchanged.
 */
package com.valnovik.contacts;

import android.app.Dialog;
import android.view.View;

class CancelExitClickListener
  implements View.OnClickListener
{
  private final Dialog dialog;
  final ReelContactNew owner;

  CancelExitClickListener(ReelContactNew paramContacts, Dialog paramDialog)
  {
    this.owner = paramContacts;
    this.dialog = paramDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
