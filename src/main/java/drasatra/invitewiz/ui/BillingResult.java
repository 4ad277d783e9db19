/*
 * Maps the billing service's integer response codes to named results by position, so the
 * constants' order must not change.
 */
package drasatra.invitewiz.ui;

/**
 * Response codes of the billing service; the ordinal is the code on the wire.
 */
public enum BillingResult
{
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	public static BillingResult fromCode(int code)
	{
		// For example, code 1 gives RESULT_USER_CANCELED, while 7 or -1 gives RESULT_ERROR.
		BillingResult[] allValues = values();

		// Unknown codes count as an error.
		return (code < 0) || (code >= allValues.length) ?
			RESULT_ERROR : allValues[code];
	}
}
