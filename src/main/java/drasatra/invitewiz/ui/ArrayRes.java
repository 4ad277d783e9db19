package drasatra.invitewiz.ui;

final class ArrayRes {
	static final int feature_descriptions = R.array.feature_descriptions;
	static final int feature_names = R.array.feature_names;
	static final int guest_choices = R.array.guest_choices;
	static final int insertOptions = R.array.insertOptions;
}
