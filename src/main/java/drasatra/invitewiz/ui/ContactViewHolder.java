/*
 * Per-item cache for ContactAdapter: the views of one list row, the photo id and lookup key last
 * bound to it, and reusable character buffers for copying cursor strings. InviteListActivity reads
 * these back when the row is clicked.
 */
package drasatra.invitewiz.ui;

import android.database.CharArrayBuffer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {

	public long photoId;
	public String lookupKey;
	public CheckBox checkBox;
	public TextView title;
	public TextView typeText;
	public TextView secondaryText;
	public ImageView photo;

	public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
	public CharArrayBuffer typeBuffer = new CharArrayBuffer(128);
	public CharArrayBuffer secondaryBuffer = new CharArrayBuffer(128);

}
