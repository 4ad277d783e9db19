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
	public int status;
	public String displayName;
	public String normalizedName;
	public String detail;
	public String extra;
	public long timestamp;
	public String source;

	/**
	 * rowId is the phone-data row, photoId goes to timestamp and lookupKey to source. A null number
	 * leaves detail null, so the list looks it up on first display.
	 */
	public Contact(Context context, long rowId, int kind, CharSequence name, long photoId,
			String lookupKey, CharSequence number, CharSequence typeLabel) {
		this.rowId = rowId;
		this.kind = kind;
		this.displayName = name != null ? name.toString() : "";
		this.normalizedName = InviteUtils.formatNames(displayName, context);
		this.timestamp = photoId;
		this.source = lookupKey;
		this.detail = number != null ? number.toString() : null;
		this.extra = typeLabel != null ? typeLabel.toString() : null;
	}

	private Contact(Parcel in) {
		rowId = in.readLong();
		kind = in.readInt();
		status = in.readInt();
		displayName = in.readString();
		normalizedName = in.readString();
		detail = in.readString();
		extra = in.readString();
		timestamp = in.readLong();
		source = in.readString();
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
		dest.writeString(normalizedName);
		dest.writeString(detail);
		dest.writeString(extra);
		dest.writeLong(timestamp);
		dest.writeString(source);
	}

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
