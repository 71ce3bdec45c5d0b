/*
 * Dialog button handler that only dismisses the dialog its button belongs to, whatever button
 * index is passed.
 */
package com.valnovik.contacts;

import android.content.DialogInterface;

class ReelContactNewDismissListener implements android.content.DialogInterface.OnClickListener {
    final ReelContactNew reelContactNew;
    
    ReelContactNewDismissListener(ReelContactNew reelcontactnew) {
        reelContactNew = reelcontactnew;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
