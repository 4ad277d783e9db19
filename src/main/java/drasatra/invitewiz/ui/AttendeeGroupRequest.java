/*
 * Carries one query's inputs (what, replyTo, campaignId, kind) to the worker, and its outputs
 * (cursor, count, failed) back to AttendeeQueryHandler.handleMessage.
 */
package drasatra.invitewiz.ui;

import android.database.Cursor;
import android.os.Handler;

/**
 * Mutable request object. It is passed to the worker and sent back as the reply's obj.
 */
public final class AttendeeGroupRequest
{
	protected AttendeeGroupRequest()
	{
	}

	public int what;
	public Cursor cursor = null;
	public int count = 0;
	public boolean failed = false;
	public Handler replyTo;
	public long campaignId;

	public int kind;
}
