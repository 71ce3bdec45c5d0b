package com.valnovik.contacts;

import android.view.View;

class RefreshContactsListener
  implements View.OnClickListener
{
  final ReelContactNew owner;

  RefreshContactsListener(ReelContactNew paramReelContactNew)
  {
    this.owner = paramReelContactNew;
  }

  /**
   * Opens the owner's confirm dialog with an empty message.
   */
  public void onClick(View paramView)
  {
    this.owner.showConfirmDialog(this.owner.activity, "");
  }
}
