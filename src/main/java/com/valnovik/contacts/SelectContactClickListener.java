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

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Clicks do nothing until the tooltip has been shown.
    if (!this.owner.toolTipShown)
      return;
    this.owner.adapter.toggleSelection(paramInt);
    if ((this.owner.contactItems == null) || (this.owner.contactItems.size() <= 0))
      return;
    Contact localContact = (Contact)paramAdapterView.getItemAtPosition(paramInt);
    // selected is indexed by list position and is flipped only when it holds entries.
    if (this.owner.selected.size() > 0)
    {
      if (this.owner.selected.get(paramInt).booleanValue())
      {
        this.owner.selected.set(paramInt, false);
      }
      else
      {
        this.owner.selected.set(paramInt, true);
      }
    }
    // Blocked value 1 shows the blocked alert. ClearContactListener sets it back to 0.
    if (localContact.getBlocked() == 1)
      this.owner.showBlockedAlert(paramInt);
  }
}
