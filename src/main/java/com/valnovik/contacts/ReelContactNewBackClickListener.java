/*
 * Click listener that asks the owning screen to show its confirmation dialog, passing the owner's
 * activity and an empty message.
 */
package com.valnovik.contacts;

import android.view.View;

class ReelContactNewBackClickListener
  implements View.OnClickListener
{
  final ReelContactNew owner;

  ReelContactNewBackClickListener(ReelContactNew paramReelContactNew)
  {
    this.owner = paramReelContactNew;
  }

  public void onClick(View paramView)
  {
    this.owner.showConfirmDialog(this.owner.activity, "");
  }
}
