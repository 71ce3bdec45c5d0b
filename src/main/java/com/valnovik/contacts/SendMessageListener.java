/*
 * Send button handler: with a network connection it sends to the contacts the adapter reports as
 * selected and shows a centred success toast; without one it shows a network error toast.
 */
package com.valnovik.contacts;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valnovik.dialogs.DialogUtils;
import com.valnovik.network.NetworkUtils;
import com.reelmessenger.R;

import java.util.List;

class SendMessageListener
  implements View.OnClickListener
{
  final ReelContactNew owner;

  SendMessageListener(ReelContactNew paramContacts)
  {
    this.owner = paramContacts;
  }

  public void onClick(View paramView)
  {
    // Exceptions are printed and swallowed, so a failure inside sendToContacts skips the success
    // toast and the screen stays as it was.
    try
    {
      if (NetworkUtils.isNetworkAvailable(this.owner.activity))
        try
        {
          List selectedContacts = this.owner.adapter.getSelectedContacts();
          // A null or empty selection shows the select-a-contact alert and sends nothing.
          if ((selectedContacts != null) && (selectedContacts.size() > 0))
          {
            ReelContactNew.sendToContacts(this.owner, selectedContacts);
            // Centred, offset by 6 and 8 pixels.
            Toast toast = Toast.makeText(this.owner.getApplicationContext(), this.owner.getResources().getString(R.string.message_sent_success), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 6, 8);
            toast.show();
          }
          else
          {
            DialogUtils.showMessage(this.owner.activity, this.owner.getResources().getString(R.string.message_select_contact_alert));
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      else
        Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.error_message_check_network), Toast.LENGTH_LONG).show();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
