/*
 * ArrayAdapter that shows SendContactsData rows with a name and a remove icon. getView reuses a
 * recycled row's ContactViewHolder from its tag, or inflates layoutResource and attaches a new
 * holder. It then looks up the three views, shows the name and binds a RemoveContactClickListener
 * for that position. The contacts field is the same list given to the ArrayAdapter superclass, so
 * removing an entry from it changes what the adapter shows.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.reelmessenger.R;

import java.util.ArrayList;

public class SelectedContactsAdapter extends ArrayAdapter<SendContactsData> {

	private int layoutResource;
    private Activity activity;
    /**
     * Shared with the superclass; RemoveContactClickListener edits it directly.
     */
    ArrayList<SendContactsData> contacts = null;

    public SelectedContactsAdapter(final Activity activity, final int layoutResource, final ArrayList<SendContactsData> contacts) {
    	super(activity, layoutResource, contacts);
    	try {
    		this.activity = activity;
    		this.layoutResource = layoutResource;
    		this.contacts = contacts;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
    	ContactViewHolder holder = null;
    	View row = convertView;
    	try {
    		if (row != null) {
    			holder = (ContactViewHolder) row.getTag();
    		} else {
    			final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    			// Inflated with a null parent, so layout parameters from the row layout's root are
    			// not applied.
    			row = inflater.inflate(layoutResource, null);
    			holder = new ContactViewHolder(this);
    			row.setTag(holder);
    		}
    		final SendContactsData contact = contacts.get(position);
	    	// The views are looked up on every bind, recycled rows included, instead of once at
	    	// inflation.
	    	holder.nameView = (TextView)row.findViewById(R.id.contactRowNameTxtViewId);
	    	holder.imageView = (ImageView)row.findViewById(R.id.contactRowImageViewId);
	    	holder.removeView = (ImageView)row.findViewById(R.id.contactRowRemoveId);
    		// A non-blank getName() is shown parsed as HTML. Otherwise the name is cleared so a
    		// reused row does not keep its previous text.
    		if (holder.nameView != null && contact.getName() != null && contact.getName().trim().length() > 0) {
    			holder.nameView.setText(Html.fromHtml(contact.getName()));
    		} else if (holder.nameView != null) {
    			holder.nameView.setText("");
    		}
    		// A new listener on each bind keeps the remove icon tied to the row's current position
    		// after the list shifts.
    		holder.removeView.setOnClickListener(new RemoveContactClickListener(this, position));
	    } catch (Exception e) {
	    	// Any failure, such as a layout with no remove icon, is caught, and the row is
	    	// returned as far as it was bound.
	    	e.printStackTrace();
	    }
	    return row;
    }

}
