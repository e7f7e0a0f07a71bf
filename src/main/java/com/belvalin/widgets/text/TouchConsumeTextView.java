/*
 * The view and its movement method share one flag per view. The movement, which TextView calls
 * with each touch event, sets linkHit when a touch lands on a link; the view clears it at the
 * start of each gesture, and performClick reads it to skip the listener. The movement is one
 * shared instance and keeps no per-view state of its own.
 */
package com.belvalin.widgets.text;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links take the tap for themselves: a tap on a link runs only the link, a tap
 * elsewhere runs the view's own click listener. Needs TouchConsumeMovement as its movement method.
 */
public class TouchConsumeTextView extends TextView {

    /**
     * True from a down or up on a link until the next down, so a gesture that began on a link
     * suppresses the listener even if it ends elsewhere.
     */
    private boolean linkHit;
    private boolean clearStatusWhenDetach;

    public TouchConsumeTextView(Context context) {
        super(context);
    }

    public TouchConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchConsumeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When set, the link selection and the pressed state are cleared once the view leaves the
     * window, so a recycled row does not come back highlighted.
     */
    public void setClearStatusWhenDetach(boolean clearStatusWhenDetach) {
        this.clearStatusWhenDetach = clearStatusWhenDetach;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared before super, so that the movement, which super reaches, can set it again
            // for this gesture.
            linkHit = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The link has run its own click.
        if (linkHit) {
            return true;
        }
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clearStatusWhenDetach) {
            if (getText() instanceof Spannable) {
                // Drops the highlight that the movement set on a down over a link.
                Selection.removeSelection((Spannable) getText());
            }
            setPressed(false);
        }
    }

    /**
     * Runs the link under the tap and tells the TouchConsumeTextView that a link took it.
     */
    public static class TouchConsumeMovement extends LinkMovementMethod {
        private static TouchConsumeMovement instance;

        public static TouchConsumeMovement getInstance() {
            // Made lazily on the first call and shared by every view.
            if (instance == null) {
                instance = new TouchConsumeMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are checked; move and cancel go straight to LinkMovementMethod.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch from view coordinates to text-layout ones: the total padding,
                // compound drawables included, is removed and the scroll is added.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                // A touch past the end of a line maps to the nearest offset on that line, so a
                // link that ends the line also takes taps to its right.
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // Spans that cover that one offset; when several overlap, the first one found is
                // used.
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    } else {
                        // On down the link's range is selected, which highlights it while it is
                        // pressed.
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    if (widget instanceof TouchConsumeTextView) {
                        ((TouchConsumeTextView) widget).linkHit = true;
                    }
                    // Returning true consumes the event, so LinkMovementMethod does not handle it
                    // as well.
                    return true;
                }
                // Off a link, any earlier link highlight is removed before the default handling.
                Selection.removeSelection(buffer);
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
