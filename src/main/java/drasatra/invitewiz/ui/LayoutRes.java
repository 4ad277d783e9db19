package drasatra.invitewiz.ui;

/**
 * inviteList is the ListActivity layout (InviteListActivity); the expandable InviteActivity3 needs
 * a layout of its own, messageList.
 */
final class LayoutRes {
	static final int actionRow = R.layout.action_row;
	static final int action_row = R.layout.action_row;
	static final int contactItem = R.layout.contact_item;
	static final int contactListItem = R.layout.contact_list_item;
	static final int contact_picker = R.layout.contact_picker;
	static final int conversationChild = R.layout.conversation_child;
	static final int conversationGroup = R.layout.conversation_group;
	static final int customTitle = R.layout.custom_title;
	static final int day_header = R.layout.day_header;
	static final int event_item = R.layout.event_item;
	static final int filterDialog = R.layout.filter_dialog;
	static final int inviteDetail = R.layout.message_detail;
	static final int inviteList = R.layout.contact_list;
	static final int inviteScreen = R.layout.invite_screen;
	static final int invite_detail = R.layout.invite_detail;
	static final int invite_list_activity = R.layout.invite_list_activity;
	static final int invite_list_child = R.layout.invite_list_child;
	static final int invite_list_group = R.layout.invite_list_group;
	static final int invite_thumbnail = R.layout.invite_thumbnail;
	static final int item_list = R.layout.item_list;
	static final int list_header = R.layout.list_header;
	static final int list_item = R.layout.list_item;
	static final int list_spacer = R.layout.list_spacer;
	static final int messageList = R.layout.message_list;
	static final int prompt_activity = R.layout.prompt_activity;
	static final int respond_dialog = R.layout.respond_dialog;
	static final int tabIndicator = R.layout.tab_indicator;
	static final int titleEditDialog = R.layout.title_edit_dialog;
	static final int upgrade = R.layout.upgrade;
}
