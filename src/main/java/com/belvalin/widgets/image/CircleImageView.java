/*
 * Draws through a circular clip that is rebuilt on each onDraw; center crop makes the image fill
 * the box around the circle before the cut.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle the view holds.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused across draws, so no new Path is made each frame.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clipPath.reset();
        // The radius is half the shorter side: a 100x60 view gets a circle centred at (50, 30)
        // with radius 30.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip to this draw, so whatever the canvas draws
        // afterwards is not cut.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
