/*
 * Mutable boolean flag that starts enabled and is shared by reference.
 */
package drasatra.invitewiz.ui;

public final class FlagHolder
{

    public boolean enabled;

    public FlagHolder()
    {
        enabled = true;
    }
}
