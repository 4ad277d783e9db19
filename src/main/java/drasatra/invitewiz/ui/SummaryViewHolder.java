/*
 * Finds the summary views once in the constructor and fills them from an EventRecord on each bind.
 * The title shows version/pending, and its color depends on whether the event is expired. Each of
 * the four response counts is hidden when not positive. The two-argument bind takes expiry from
 * invite.isPast(); the three-argument form lets the caller decide.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SummaryViewHolder
{
	public SummaryViewHolder(View view)
	{
		container = view.findViewById(R.id.summary);
		titleView = view.findViewById(R.id.summaryTitle);
		subtitleView = view.findViewById(R.id.summarySubtitle);
		acceptedView = view.findViewById(R.id.summaryAccepted);
		maybeView = view.findViewById(R.id.summaryMaybe);
		declinedView = view.findViewById(R.id.summaryDeclined);
		noReplyView = view.findViewById(R.id.summaryNoReply);
	}

	public final void bind(EventRecord invite, Context context)
	{
		bind(invite, context, invite.isPast());
	}

	public final void bind(EventRecord invite, Context context, boolean expired)
	{
		InviteConfig config = InviteConfig.getInstance(context);

		// The container is always made visible, since a bind always has data to show.
		container.setVisibility(View.VISIBLE);

		// Reuses one builder across binds; for example, version 3 with pending 10 gives the title
		// "3/10".
		StringBuilder builder = this.builder;
		builder.setLength(0);
		builder.append(invite.version).append('/').append(invite.pending);

		titleView.setText(builder.toString());

		// Expired events use the plain text color, others the accent color, for both title and
		// subtitle.
		int textColor = expired ? config.getTextColor() : config.getAccentColor();

		titleView.setTextColor(textColor);
		subtitleView.setTextColor(textColor);

		setCountOrHide(acceptedView, invite.accepted);
		setCountOrHide(maybeView, invite.maybe);
		setCountOrHide(declinedView, invite.declined);
		setCountOrHide(noReplyView, invite.noReply);
	}

	/**
	 * GONE rather than INVISIBLE, so a zero or negative count takes no space in the layout.
	 */
	private static void setCountOrHide(TextView textView, int count)
	{
		if (count > 0)
		{
			textView.setText(String.valueOf(count));
			textView.setVisibility(View.VISIBLE);
		}
		else
		{
			textView.setVisibility(View.GONE);
		}
	}

	ViewGroup container;
	TextView titleView;
	TextView subtitleView;
	TextView acceptedView;
	TextView maybeView;
	TextView declinedView;
	TextView noReplyView;

	private StringBuilder builder = new StringBuilder(50);
}
