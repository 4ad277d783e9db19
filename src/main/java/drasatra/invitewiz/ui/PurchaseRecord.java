/*
 * A value holder whose six fields are final and set only by the constructor. Once built, a
 * record's fields never change.
 */
package drasatra.invitewiz.ui;

/**
 * One verified entry of a purchase state change.
 */
final class PurchaseRecord
{
	public final PurchaseState state;
	public final String notificationId;
	public final String productId;
	public final String label;
	public final long time;
	public final String extra;

	public PurchaseRecord(PurchaseState state, String notificationId, String productId, String label,
			long time, String extra)
	{
		this.state = state;
		this.notificationId = notificationId;
		this.productId = productId;
		this.label = label;
		this.time = time;
		this.extra = extra;
	}
}
