package drasatra.invitewiz.ui;

/**
 * Concrete BaseInvite that holds only the shared fields.
 */
public final class SimpleInvite extends BaseInvite
{

	// no extra fields
	
}
