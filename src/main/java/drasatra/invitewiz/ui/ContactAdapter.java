/*
 * Binds contact rows from a cursor to list items. Each item has a checkbox, name, detail, type
 * label and an optional photo, and the checkbox and background reflect the owner's shared
 * selectedItems map. Cursor columns are read by position: 0 id, 1 name, 2 detail, 3 type index, 4
 * custom label, 5 photo id and 6 lookup key. Data changes and filtering are sent back to
 * InviteListActivity, which runs the actual queries.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

final class ContactAdapter extends ResourceCursorAdapter {

	private Context context;

	final InviteListActivity owner;

	private boolean showPhotos;

	/**
	 * While true, isEmpty reports false, so the list does not show its empty view while a query is
	 * pending. It starts true and is set true again by startQuery and onStop, and set false when a
	 * query completes.
	 */
	private boolean selectionMode = true;

	private CharSequence unknownName;

	private CharSequence[] phoneTypes;

	public ContactAdapter(InviteListActivity owner, Context context) {
		super(context, R.layout.contact_item, null, false);
		this.owner = owner;
		this.context = context;
		unknownName = context.getText(android.R.string.unknownName);
		phoneTypes = context.getResources().getStringArray(android.R.array.phoneTypes);
		// Read once here and again only through refreshPhotoSetting.
		showPhotos = PickerPrefs.showPhotos(context);
	}

	public final void refreshPhotoSetting() {
		showPhotos = PickerPrefs.showPhotos(context);
	}

	@Override
	protected final void onContentChanged() {
		// A change in content re-runs the active filter, or the full query when there is no
		// filter, so the list matches the filter the user has typed.
		if (!TextUtils.isEmpty(owner.filterText)) {
			getFilter().filter(owner.filterText);
		} else {
			owner.startQuery();
		}
	}

	public final void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	@Override
	public final boolean isEmpty() {
		if (selectionMode) {
			return false;
		}
		return super.isEmpty();
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View listItemView = super.newView(context, cursor, parent);
		// Views are looked up once per item view and cached in the tag, so bindView does not need
		// findViewById again when the view is reused.
		ContactViewHolder holder = new ContactViewHolder();
		holder.title = listItemView.findViewById(R.id.name);
		holder.typeText = listItemView.findViewById(R.id.type);
		holder.secondaryText = listItemView.findViewById(R.id.detail);
		holder.checkBox = listItemView.findViewById(R.id.checkBox);
		holder.photo = listItemView.findViewById(R.id.photo);
		listItemView.setTag(holder);
		return listItemView;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		long id = cursor.getLong(0);
		// Copying into the holder's reused buffer avoids making a new String for each row. An
		// empty name shows the platform's unknown-name text.
		cursor.copyStringToBuffer(1, holder.nameBuffer);
		int n = holder.nameBuffer.sizeCopied;
		if (n != 0) {
			holder.title.setText(holder.nameBuffer.data, 0, n);
		} else {
			holder.title.setText(unknownName);
		}
		TextView detail = holder.secondaryText;
		TextView type = holder.typeText;
		cursor.copyStringToBuffer(2, holder.secondaryBuffer);
		n = holder.secondaryBuffer.sizeCopied;
		if (n != 0) {
			detail.setText(holder.secondaryBuffer.data, 0, n);
			detail.setVisibility(View.VISIBLE);
			type.setVisibility(View.VISIBLE);
		} else {
			detail.setVisibility(View.GONE);
			type.setVisibility(View.GONE);
		}
		// A type of 0 means a custom label taken from column 4. Otherwise it indexes phoneTypes
		// from one, so type 2 shows phoneTypes[1], and a value out of range falls back to
		// phoneTypes[0].
		if (!cursor.isNull(3)) {
			int x = cursor.getInt(3);
			if (x != 0) {
				try {
					type.setText(this.phoneTypes[x - 1]);
				} catch (ArrayIndexOutOfBoundsException ex) {
					type.setText(this.phoneTypes[0]);
				}
			} else {
				cursor.copyStringToBuffer(4, holder.typeBuffer);
				type.setText(holder.typeBuffer.data, 0, holder.typeBuffer.sizeCopied);
			}
		} else {
			type.setText("");
		}
		// Locked on the same map as onListItemClick so selection state does not change while a row
		// is being bound.
		synchronized (owner.selectedItems) {
			Contact value = (Contact) owner.selectedItems.get(id);
			if (value == null) {
				holder.checkBox.setChecked(false);
				holder.checkBox.setEnabled(true);
				view.setBackgroundColor(Color.TRANSPARENT);
			} else {
				holder.checkBox.setChecked(true);
				// Entries of kind 2 stay checked but cannot be toggled and are highlighted. The
				// first time such an entry is bound, its number and label are filled from the text
				// now shown in the item.
				if (value.kind != 2) {
					holder.checkBox.setEnabled(true);
					view.setBackgroundColor(Color.TRANSPARENT);
				} else {
					holder.checkBox.setEnabled(false);
					view.setBackgroundColor(owner.highlightColor);
					if (value.number == null) {
						value.number = detail.getText().toString();
						value.typeLabel = type.getText().toString();
					}
				}
			}
		}
		holder.photoId = cursor.getLong(5);
		// Column 6 is read only from Eclair on, so lookupKey stays as it was on older platforms.
		if (SdkInfo.sdkInt >= Build.VERSION_CODES.ECLAIR) {
			holder.lookupKey = cursor.getString(6);
		}
		if (showPhotos) {
			holder.photo.setVisibility(View.VISIBLE);
			Bitmap bitmap = BitmapCache.getBitmap(context, holder.photoId, false);
			if (bitmap != null) {
				holder.photo.setImageBitmap(bitmap);
				holder.photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				holder.photo.setImageResource(R.drawable.default_photo);
				holder.photo.setScaleType(ImageView.ScaleType.CENTER);
			}
			// The badge is assigned only when photos are shown.
			owner.store.assignBadge(holder.photo, holder.lookupKey);
		} else {
			holder.photo.setVisibility(View.GONE);
		}
	}

	@Override
	public final Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Runs on the filter's worker thread, so the owner's query must not touch views.
		return owner.queryContacts(constraint.toString());
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// When selectable, kind 2 rows are disabled, so not every item can be reported as enabled.
		return !owner.parentHost.selectable;
	}

	@Override
	public final boolean isEnabled(int position) {
		if (owner.parentHost.selectable) {
			long id = getItemId(position);
			Contact entry = (Contact) owner.selectedItems.get(id);
			return (entry == null || entry.kind != 2);
		} else {
			return true;
		}
	}
	
}
