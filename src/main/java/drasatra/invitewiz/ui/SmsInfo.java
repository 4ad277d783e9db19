/*
 * Parses an incoming SMS body once, in the constructor. parse trims the body and cuts a
 * hint-plus-number marker through cutId. It then picks the reply kind by the longest matching
 * keyword and keeps what follows as text. reparse repeats the same steps without storing a
 * campaign id, and getContacts looks up the sender's phone-data ids once and caches them.
 */
package drasatra.invitewiz.ui;

import android.content.Context;

import java.util.ArrayList;

/**
 * One incoming SMS reply. campaignId is the campaign id written after the hint (0 when absent), kind
 * the reply read from the keyword lists (1 yes, 2 no, 3 maybe, 4 other) and text the rest of the
 * body. InviteIntentService sets priority, retries and handled while it matches the reply.
 */
public final class SmsInfo
{

	public ArrayList contacts;
	public long campaignId;
	public int kind;
	public int priority;
	public int retries;
	public boolean handled;
	public String body;
	public String sender;
	public String text;

	public SmsInfo(String number, String body, Context context)
	{
		this.sender = number;
		// A null body becomes empty, which parses to kind 4, campaignId 0 and null text.
		this.body = (body != null) ? body : "";
		parse(context, true);
	}

	/**
	 * Parses the body again as a reply that names no campaign.
	 */
	public final void reparse(Context context)
	{
		parse(context, false);
	}

	public final boolean isRecognized()
	{
		// Kind 4, the fallback, is the only value outside 1 to 3 that parse sets.
		return (kind >= 1) && (kind <= 3);
	}

	/**
	 * The phone-data ids of the contacts with the sender's number, looked up once.
	 */
	public final ArrayList getContacts(Context context)
	{
		if (contacts == null)
		{
			contacts = ContactQuery.getInstance().findPhoneIdsByNumber(context.getContentResolver(), sender);
		}

		return contacts;
	}

	/**
	 * The invitation prints the hint, the campaign id and the first keyword of each list, so a
	 * reply such as "Invite #12 yes, see you" gives campaignId 12, kind 1 and text "see you". The hint
	 * and id are cut from the body wherever they stand (the hint's last word alone, as in "#12",
	 * also counts); the keyword must open what is left.
	 */
	private void parse(Context context, boolean withId)
	{
		String rest = body.trim();
		// campaignId is reset here so that reparse does not keep an id from the first pass.
		campaignId = 0L;

		String hint = InviteHintPrefs.getHintText(context);
		hint = (hint != null) ? hint.trim() : "";
		String cut = cutId(context, rest, hint, withId);
		if (cut == null)
		{
			// The second try uses only the hint's last word; for example, a hint "Invite #" gives
			// "#". For a one-word hint, lastIndexOf returns -1 and the full hint is tried again.
			cut = cutId(context, rest, hint.substring(hint.lastIndexOf(' ') + 1), withId);
		}

		if (cut != null)
		{
			rest = cut;
		}

		// The longest keyword that opens the reply wins, so "not sure" beats "no".
		kind = 4;
		int matched = 0;
		ArrayList[] lists = {
			InviteLists.getPrimaryList(context),
			InviteLists.getSecondaryList(context),
			InviteLists.getTertiaryList(context)
		};

		for (int k = 0; k < lists.length; k++)
		{
			for (int i = 0; i < lists[k].size(); i++)
			{
				String word = (String)lists[k].get(i);
				int length = word.length();
				// A match must end at the end of the reply or at a character that is not a letter
				// or digit, so "yes" matches "yes!" but not "yesterday". Case is ignored.
				if ((length > matched) && rest.regionMatches(true, 0, word, 0, length) &&
					((rest.length() == length) || !Character.isLetterOrDigit(rest.charAt(length))))
				{
					// The lists are scanned in order with a strict greater-than, so on equal
					// length the earlier list keeps the match.
					kind = k + 1;
					matched = length;
				}
			}
		}

		int from = matched;
		// Skips whitespace and the separators ,.;:!- after the keyword. When no keyword matched,
		// the whole rest becomes text.
		while ((from < rest.length()) &&
			(Character.isWhitespace(rest.charAt(from)) || (",.;:!-".indexOf(rest.charAt(from)) >= 0)))
		{
			from++;
		}

		text = (from < rest.length()) ? rest.substring(from) : null;
	}

	/**
	 * Returns rest without its first hint followed by a number, or null when there is none. The
	 * number goes to campaignId when withId.
	 */
	private String cutId(Context context, String rest, String hint, boolean withId)
	{
		int hintLength = hint.length();
		// With an empty hint the id can only stand first, as the invitation prints it.
		int last = (hintLength > 0) ? rest.length() - hintLength : (InviteHintPrefs.isHintShown(context) ? 0 : -1);

		for (int i = 0; i <= last; i++)
		{
			if (!rest.regionMatches(true, i, hint, 0, hintLength))
			{
				continue;
			}

			int end = i + hintLength;
			while ((end < rest.length()) && (rest.charAt(end) == ' '))
			{
				end++;
			}

			int digits = end;
			// At most 18 digits, so the id always fits a long.
			while ((end < rest.length()) && Character.isDigit(rest.charAt(end)) && (end - digits < 18))
			{
				end++;
			}

			// A hint with no digits after it is not a marker, and the scan moves on to the next
			// position.
			if (end > digits)
			{
				if (withId)
				{
					campaignId = Long.parseLong(rest.substring(digits, end));
				}

				// Joining with a space keeps the words on either side apart. trim drops that space
				// when the marker opened the reply, so "Invite #12 yes" becomes "yes".
				return (rest.substring(0, i) + " " + rest.substring(end)).trim();
			}
		}

		return null;
	}

}
