/*
 * A Parcelable value object for one phone entry of a contact, built either from a contacts query
 * or from a Parcel. The public constructor turns a null name into an empty string and derives
 * firstName through InviteUtils.formatNames. writeToParcel and the private Parcel constructor must
 * keep the same field order. fromParcelables casts an array of Parcelables back to Contacts.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked phone number of a contact. kind 0 is unselected, 1 selected, 2 locked. It travels
 * between the editor and the pickers as invitewiz.k4.
 */
public final class Contact implements Parcelable {
	public long rowId;
	public int kind;
	/**
	 * The public constructor never sets status, so it starts at 0; only a Parcel round trip
	 * carries a changed value.
	 */
	public int status;
	public String displayName;
	public String firstName;
	public String number;
	public String typeLabel;
	public long photoId;
	public String lookupKey;

	/**
	 * rowId is the phone-data row. A null number
	 * leaves number null, so the list looks it up on first display.
	 */
	public Contact(Context context, long rowId, int kind, CharSequence name, long photoId,
			String lookupKey, CharSequence number, CharSequence typeLabel) {
		this.rowId = rowId;
		this.kind = kind;
		// The empty-string fallback means formatNames always gets a non-null name.
		this.displayName = name != null ? name.toString() : "";
		this.firstName = InviteUtils.formatNames(displayName, context);
		this.photoId = photoId;
		this.lookupKey = lookupKey;
		this.number = number != null ? number.toString() : null;
		this.typeLabel = typeLabel != null ? typeLabel.toString() : null;
	}

	private Contact(Parcel in) {
		// The read order mirrors writeToParcel field by field, so a change to one must be made in
		// both.
		rowId = in.readLong();
		kind = in.readInt();
		status = in.readInt();
		displayName = in.readString();
		firstName = in.readString();
		number = in.readString();
		typeLabel = in.readString();
		photoId = in.readLong();
		lookupKey = in.readString();
	}

	/**
	 * A null array gives an empty one, and so do saved states or results that lack the key.
	 */
	public static Contact[] fromParcelables(Parcelable[] data) {
		if (data == null) {
			return new Contact[0];
		}
		Contact[] result = new Contact[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each element must really be a Contact, or the cast throws ClassCastException.
			result[i] = (Contact) data[i];
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(rowId);
		dest.writeInt(kind);
		dest.writeInt(status);
		dest.writeString(displayName);
		dest.writeString(firstName);
		dest.writeString(number);
		dest.writeString(typeLabel);
		dest.writeLong(photoId);
		dest.writeString(lookupKey);
	}

	/**
	 * Parcelable needs this CREATOR to rebuild Contacts and arrays of them.
	 */
	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
