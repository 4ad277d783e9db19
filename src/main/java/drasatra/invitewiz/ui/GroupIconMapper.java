package drasatra.invitewiz.ui;

public final class GroupIconMapper {
    /**
     * Called with the c105 value held in sendState. Types outside 1-4 get the fallback icon.
     */
    public static int iconForType(int type) {
        int icon = R.drawable.fallback;
        
        switch (type) {
        case 1:
            icon = R.drawable.response1;
            break;
        case 2:
            icon = R.drawable.response1;
            break;
        case 3:
            icon = R.drawable.response3;
            break;
        case 4:
            icon = R.drawable.response4;
            break;
        }
        
        return icon;
    }
}
