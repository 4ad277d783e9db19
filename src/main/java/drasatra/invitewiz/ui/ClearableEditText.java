/*
 * A horizontal LinearLayout built in code. It holds an EditText that takes all the spare width and
 * an ImageButton that clears the text and refocuses the field. Callers reach the text through
 * getEditText.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A single-line edit field with a button that clears it. The android:hint given in the layout goes
 * to the edit field.
 */
public class ClearableEditText extends LinearLayout implements View.OnClickListener {
	private final EditText editText;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		editText = new EditText(context);
		editText.setSingleLine(true);
		// Only the hint attribute is read, at index 0 of the requested array. The TypedArray is
		// recycled straight after.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		editText.setHint(a.getText(0));
		a.recycle();
		// A width of 0 with weight 1 lets the field take whatever width the button leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ImageButton clearButton = new ImageButton(context);
		clearButton.setImageResource(android.R.drawable.ic_input_delete);
		clearButton.setOnClickListener(this);
		addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final EditText getEditText() {
		return editText;
	}

	@Override
	public void onClick(View v) {
		editText.setText("");
		// Focus returns to the field so the user can type again at once.
		editText.requestFocus();
	}
}
