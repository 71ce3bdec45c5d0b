/*
 * Parcelable.Creator for SendContactsData that rebuilds one object from a Parcel with its Parcel
 * constructor and makes typed arrays of the requested size.
 */
package com.valnovik.contacts;

import android.os.Parcel;
import android.os.Parcelable;

class SendContactsDataCreator implements Parcelable.Creator<SendContactsData> {

	@Override
	public SendContactsData createFromParcel(Parcel source) {
		return new SendContactsData(source);
	}

	@Override
	public SendContactsData[] newArray(int size) {
		return new SendContactsData[size];
	}

}
