package drasatra.invitewiz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row container that draws its own left colour bar and bottom divider, both driven by the
 * EventViewHolder in its tag.
 */
public class DividerLinearLayout extends LinearLayout {

    public DividerLinearLayout(Context context) {
        super(context);
    }

    public DividerLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the bar and divider sit on top of them.
        super.dispatchDraw(canvas);
        // The cast assumes the tag is an EventViewHolder or null; DayListAdapter.createHolder
        // attaches it.
        EventViewHolder holder = (EventViewHolder)getTag();
        if (holder != null) {
            int width = getWidth();
            int height = getHeight();
            if (holder.barColor != 0) {
                dividerPaint.setColor(holder.barColor);
                // Five-pixel bar along the left edge at full height.
                canvas.drawRect(0.0F, 0.0F, 5F, height, dividerPaint);
            }
            if (!holder.isLastInGroup) {
                if (holder.isPast) {
                    dividerPaint.setColor(-3750202);
                } else {
                    dividerPaint.setColor(-3877145);
                }
                // Drawn at height - 1 so the line stays inside the view's bounds.
                canvas.drawLine(0.0F, height - 1, width, height - 1, dividerPaint);
            }
        }
    }

    private Paint dividerPaint = new Paint();
}
