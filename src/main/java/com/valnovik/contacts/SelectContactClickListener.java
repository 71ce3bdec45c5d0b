/*
 * Handles taps on a contact row, but only after the owner's tooltip has been shown. It toggles the
 * adapter's selection, flips the same index in the owner's selected list, and shows the blocked
 * alert for a blocked contact.
 */
package com.valnovik.contacts;

import android.view.View;
import android.widget.AdapterView;

class SelectContactClickListener
  implements AdapterView.OnItemClickListener
{
  final ReelContactNew owner;

  SelectContactClickListener(ReelContactNew paramContacts)
  {
    this.owner = paramContacts;
  }

  public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong)
  {
    if (!this.owner.toolTipShown)
      return;
    this.owner.adapter.toggleSelection(position);
    // When the contact list is null or empty, handling stops after the adapter toggle.
    if ((this.owner.contactItems == null) || (this.owner.contactItems.size() <= 0))
      return;
    Contact contact = (Contact)parent.getItemAtPosition(position);
    if (this.owner.selected.size() > 0)
    {
      // Assumes the selected list is as long as the adapter's list, so that position is a valid
      // index.
      if (this.owner.selected.get(position).booleanValue())
      {
        this.owner.selected.set(position, false);
      }
      else
      {
        this.owner.selected.set(position, true);
      }
    }
    // Blocked value 1 shows the blocked alert. ClearContactListener sets it back to 0.
    if (contact.getBlocked() == 1)
      this.owner.showBlockedAlert(position);
  }
}
