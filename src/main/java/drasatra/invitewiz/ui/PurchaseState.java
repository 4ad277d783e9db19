/*
 * Maps an integer code to a purchase state; any negative or out-of-range code, such as 5, becomes
 * CANCELED.
 */
package drasatra.invitewiz.ui;

public enum PurchaseState
{
	PURCHASED, CANCELED, REFUNDED;

	public static PurchaseState fromCode(int value)
	{
		PurchaseState[] allValues = values();

		return (value < 0) || (value >= allValues.length) ?
			CANCELED : allValues[value];
	}
}
