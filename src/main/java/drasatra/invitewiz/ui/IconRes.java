package drasatra.invitewiz.ui;

final class IconRes {
	static final int ABC = R.drawable.menu_save_template;
	static final int ADD = R.drawable.menu_edit_contacts;
	static final int DELETE = R.drawable.menu_delete_template;
	static final int collapsed = R.drawable.collapsed;
	static final int day_header_bg = R.drawable.day_header_bg;
	static final int day_header_past_bg = R.drawable.day_header_past_bg;
	static final int default_thumbnail = R.drawable.default_thumbnail;
	static final int divider = R.drawable.divider;
	static final int event_box_bg = R.drawable.event_box_bg;
	static final int event_box_past_bg = R.drawable.event_box_past_bg;
	static final int event_icon = R.drawable.event_icon;
	static final int event_icon_past = R.drawable.event_icon_past;
	static final int expanded = R.drawable.expanded;
	static final int fallback = R.drawable.fallback;
	static final int filterDialog = R.drawable.ic_filter;
	static final int group1 = R.drawable.group1;
	static final int group2 = R.drawable.group2;
	static final int group3 = R.drawable.group3;
	static final int group4 = R.drawable.group4;
	static final int group5 = R.drawable.group5;
	static final int item_bg = R.drawable.item_bg;
	static final int item_last_bg = R.drawable.item_last_bg;
	static final int menuFinish = R.drawable.menu_finish;
	static final int requestIcon = R.drawable.request_icon;
	static final int response1 = R.drawable.response1;
	static final int response3 = R.drawable.response3;
	static final int response4 = R.drawable.response4;
	static final int response_background = R.drawable.response_background;
	static final int simpleInvite = R.drawable.simple_invite;
	static final int status_accept = R.drawable.status_accept;
	static final int status_decline = R.drawable.status_decline;
	static final int status_maybe = R.drawable.status_maybe;
	static final int status_pending = R.drawable.status_pending;
}
