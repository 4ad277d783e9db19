/*
 * List adapter over ContactPickerActivity's invitees array, one row per contact. getView reuses
 * rows through an InviteViewHolder stored as the row's tag. It looks up a missing phone number and
 * type label on first display and caches them on the contact. It shows or hides the photo
 * according to the showPhotos preference, which the constructor reads once. Rows whose kind is 2
 * are checked, disabled and tinted with the accent color, and isEnabled reports them as not
 * selectable.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

final class InviteListAdapter extends BaseAdapter
{

	private int itemLayout;
	private LayoutInflater inflater;
	private Context context;
	private boolean showImages;
	private CharSequence unknownLabel;
    final ContactPickerActivity invites;

    public InviteListAdapter(ContactPickerActivity activity, Context ctx)
	{
		invites = activity;
		
		this.context = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayout = R.layout.contact_list_item;
        unknownLabel = ctx.getText(android.R.string.unknownName);
        // Read once, so a preference change takes effect only with a new adapter.
        showImages = PickerPrefs.showPhotos(ctx);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	// A recycled row already carries its holder; only new rows are inflated and tagged.
    	if(convertView == null)
    	{
	    	convertView = inflater.inflate(itemLayout, parent, false);

	    	InviteViewHolder holder = new InviteViewHolder();
	    	holder.titleView = convertView.findViewById(R.id.title);
	    	holder.subtitleView = convertView.findViewById(R.id.subtitle);
	    	holder.nameView = convertView.findViewById(R.id.detail);
	    	holder.checkBox = convertView.findViewById(R.id.checkbox);
	    	holder.imageView = convertView.findViewById(R.id.photo);
	    	convertView.setTag(holder);
    	}

    	// populate the view
    	
	   	Contact contact = invites.invitees[position];

		InviteViewHolder holder = (InviteViewHolder) convertView.getTag();

		if(contact.displayName != null && contact.displayName.length() > 0)
		{
			holder.titleView.setText(contact.displayName);
		}
		else
		{
			holder.titleView.setText(this.unknownLabel);
		}
		
		if(contact.number == null)
		{
			// fill in the display fields on first use
			ContactQuery query = ContactQuery.getInstance();
			PhoneEntry phone = query.getContact(context.getContentResolver(), contact.rowId, contact.lookupKey);
			// Empty strings mark the contact as looked up, so a null phone result isn't queried
			// again on the next bind.
			contact.number = "";
			contact.typeLabel = "";
			if(phone != null)
			{
				contact.number = phone.number;
				contact.typeLabel = phone.typeLabel(invites.phoneTypes);
			}
		}
		
		TextView view = holder.nameView;
		TextView view2 = holder.subtitleView;
		// The number and type label lines show or hide together, driven only by whether a number
		// exists.
		if(contact.number != null && contact.number.length() > 0)
		{
			view.setText(contact.number);
			view.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		}

		if(contact.typeLabel != null && contact.typeLabel.length() > 0)
		{
			view2.setText(contact.typeLabel);
		}
		else
		{
			view2.setText("");
		}
		
		// Any nonzero kind shows as checked; kind 2 also locks the box.
		holder.checkBox.setChecked(contact.kind != 0);
		// kind 2 rows are shown locked and highlighted
		if(contact.kind == 2)
		{
			holder.checkBox.setEnabled(false);
			convertView.setBackgroundColor(invites.accentColor);
		}
		else
		{			
			holder.checkBox.setEnabled(true);
			// Reset explicitly, since a recycled row may have held a kind 2 contact's accent
			// background.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// imageId is stored from the photo id even when images are hidden.
		holder.imageId = contact.photoId;
		if(showImages)
		{
			holder.imageView.setVisibility(View.VISIBLE);
	        Bitmap image = BitmapCache.getBitmap(this.context, holder.imageId, false);
	        // A null bitmap falls back to the placeholder, centered instead of fitted.
	        if(image != null)
	        {
	        	holder.imageView.setImageBitmap(image);
	        	holder.imageView.setScaleType(ScaleType.FIT_CENTER);
	        }
	        else
	        {
	        	holder.imageView.setImageResource(R.drawable.contact_placeholder);
	        	holder.imageView.setScaleType(ScaleType.CENTER);
	        }

			invites.contactQuery.assignBadge(holder.imageView, contact.lookupKey);
		}
		else
		{
			holder.imageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public final int getCount()
	{
		return invites.invitees.length;
	}

	@Override
	public final Object getItem(int position)
	{
		// Out-of-range positions give null here and 0 in getItemId rather than throwing.
		return (position < 0 || position >= invites.invitees.length) ? null : invites.invitees[position];
	}

	@Override
	public final long getItemId(int position)
	{
		return (position < 0 || position >= invites.invitees.length) ? 0 : invites.invitees[position].rowId;
	}

	@Override
	public final boolean areAllItemsEnabled()
	{
		// When hasLockedItem is set, this returns false so the list asks isEnabled for each row.
		return !invites.hasLockedItem;
	}

	@Override
	public final boolean isEnabled(int position)
	{
		// kind 2 rows can't be selected
		return invites.invitees[position].kind != 2;
	}

}
