/*
 * Holds three fixed integer ids, named for light, dark and accent themes, as compile-time
 * constants.
 */
package drasatra.invitewiz.ui;

public final class ThemeIds {
    public final static int themeLight = 2130968576;
    public final static int themeDark = 2130968577;
    public final static int themeAccent = 2130968578;
}
