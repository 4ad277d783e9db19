package drasatra.invitewiz.ui;

final class ColorIds {
	static final int ACCENT_COLOR = R.color.ACCENT_COLOR;
	static final int TEXT_COLOR = R.color.TEXT_COLOR;
	static final int accent = R.color.accent;
	static final int day_future = R.color.day_future;
	static final int day_past = R.color.day_past;
	static final int day_today = R.color.day_today;
	static final int detailText = R.color.detailText;
	static final int event_title = R.color.event_title;
	static final int event_title_past = R.color.event_title_past;
	static final int highlight = R.color.highlight;
	static final int text_color = R.color.text_color;
}
