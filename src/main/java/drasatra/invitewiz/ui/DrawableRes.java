package drasatra.invitewiz.ui;

final class DrawableRes {
	static final int arrow_collapsed = R.drawable.arrow_collapsed;
	static final int arrow_expanded = R.drawable.arrow_expanded;
	static final int attendeesIcon = R.drawable.attendees_icon;
	static final int contactPlaceholder = R.drawable.contact_placeholder;
	static final int defaultContactImage = R.drawable.default_contact_image;
	static final int defaultPhoto = R.drawable.default_photo;
	static final int default_badge = R.drawable.default_badge;
	static final int default_level_icon = R.drawable.default_level_icon;
	static final int group_accepted = R.drawable.group_accepted;
	static final int group_declined = R.drawable.group_declined;
	static final int group_invited = R.drawable.group_invited;
	static final int group_none = R.drawable.group_none;
	static final int group_pending = R.drawable.group_pending;
	static final int highlight_background = R.drawable.highlight_background;
	static final int level1_icon = R.drawable.level1_icon;
	static final int level2_icon = R.drawable.level2_icon;
	static final int level3_icon = R.drawable.level3_icon;
	static final int level4_icon = R.drawable.level4_icon;
	static final int menu_info_icon = R.drawable.menu_info_icon;
	static final int menu_reset_icon = R.drawable.menu_reset_icon;
	static final int messageIcon = R.drawable.message_icon;
	static final int mode_icon = R.drawable.mode_icon;
	static final int pendingIcon = R.drawable.pending_icon;
	static final int prompt_icon = R.drawable.prompt_icon;
	static final int removedIcon = R.drawable.removed_icon;
	static final int resendDialogIcon = R.drawable.resend_dialog_icon;
	static final int resendIcon = R.drawable.resend_icon;
	static final int sendIcon = R.drawable.send_icon;
	static final int sendingIcon = R.drawable.sending_icon;
	static final int status_cancelled = R.drawable.status_cancelled;
	static final int status_expired = R.drawable.status_expired;
	static final int status_received = R.drawable.status_received;
	static final int status_self = R.drawable.status_self;
	static final int unconfirmedIcon = R.drawable.unconfirmed_icon;
	static final int unsentIcon = R.drawable.unsent_icon;
}
