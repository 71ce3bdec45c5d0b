package com.valnovik.contacts;

import android.content.DialogInterface;

import com.valnovik.dialogs.DialogUtils;
import com.valnovik.network.NetworkUtils;
import com.reelmessenger.R;

/**
 * Dialog button handler for the contact at the position captured when the dialog was built. It
 * resets the blocked flag to 0 only when online.
 */
class ClearContactListener
  implements DialogInterface.OnClickListener
{
  private final int position;
  final ReelContactNew owner;

  ClearContactListener(ReelContactNew paramContacts, int paramInt)
  {
    this.owner = paramContacts;
    this.position = paramInt;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    if (NetworkUtils.isNetworkAvailable(this.owner.activity))
    {
      // The position must still match contactItems, so changing the list while the dialog is open
      // would shift it.
      Contact contact = this.owner.contactItems.get(this.position);
      contact.setBlocked(0);
      this.owner.contactItems.set(this.position, contact);
      this.owner.refreshList();
    }
    else
    {
      DialogUtils.showMessage(this.owner.activity, this.owner.getResources().getString(R.string.error_message_check_network));
    }
  }
}
