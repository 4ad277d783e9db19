package drasatra.invitewiz.ui;

final class ViewIds {
	static final int action_button = R.id.action_button;
	static final int badge = R.id.badge;
	static final int checkBox = R.id.checkBox;
	static final int checkbox = R.id.checkbox;
	static final int date = R.id.date;
	static final int detail = R.id.detail;
	static final int empty = R.id.empty;
	static final int emptyText = R.id.emptyText;
	static final int empty_view = R.id.empty_view;
	static final int footer = R.id.footer;
	static final int group_arrow = R.id.group_arrow;
	static final int group_count = R.id.group_count;
	static final int group_label = R.id.group_label;
	static final int group_status = R.id.group_status;
	static final int icon = R.id.icon;
	static final int item_check = R.id.item_check;
	static final int item_title = R.id.item_title;
	static final int name = R.id.name;
	static final int no_thanks_button = R.id.no_thanks_button;
	static final int note = R.id.note;
	static final int photo = R.id.photo;
	static final int rate_button = R.id.rate_button;
	static final int remind_button = R.id.remind_button;
	static final int section_one = R.id.section_one;
	static final int section_two = R.id.section_two;
	static final int share_button = R.id.share_button;
	static final int status_icon = R.id.status_icon;
	static final int status_text = R.id.status_text;
	static final int subtitle = R.id.subtitle;
	static final int title = R.id.title;
	static final int type = R.id.type;
	static final int web_view = R.id.web_view;
}
