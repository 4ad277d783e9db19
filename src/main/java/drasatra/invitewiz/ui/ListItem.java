/*
 * Plain row model for the item list. The (type, text) constructor sets count to -1 and uses the
 * text as the label; the (text, count) constructor makes a type 1 row whose label shows the count,
 * so ("Friends", 4) gives "Friends (4)".
 */
package drasatra.invitewiz.ui;

public final class ListItem {
	
	public String text;
    public int type;
    public int count;
    public long rowId;
    public long sortOrder;
    public boolean highlighted = false;
    public boolean separator = false;
    public String label;

    public ListItem(int t, String txt) {
        this.type = t;
        this.text = txt;
        this.count = -1;
        this.label = txt;
    }

    public ListItem(String txt, int cnt) {
        this.type = 1;
        this.text = txt;
        this.count = cnt;
        StringBuilder sb = new StringBuilder();
        sb.append(txt).append(" (").append(cnt).append(")");
        this.label = sb.toString();
    }
}
