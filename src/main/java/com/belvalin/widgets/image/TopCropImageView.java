/*
 * The matrix is recomputed whenever the frame or the drawable changes, the two inputs it depends
 * on. The MATRIX scale type makes ImageView draw the image through that matrix.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its image to fill the view, like centerCrop, but keeps the image's top
 * edge: whatever does not fit is cut from the bottom (or equally from both sides).
 */
public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        this(context, null);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Called with the new bounds at layout; super runs first so that getWidth and getHeight
        // are already current.
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Padding is subtracted because the image is drawn inside the padded area.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing to fit yet (no layout, no drawable, or a drawable without an intrinsic size), so
        // the previous matrix stays.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The larger ratio makes both sides cover the view: a 150x150 image in a 300x200 area
        // scales by 2 to 300x300 and loses 100px at the bottom.
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Only x is centred; y stays 0 so the top edge is kept. A 400x100 image in 300x200 scales
        // by 2 to 800x200 and shifts left by 250.
        matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2, 0);
        setImageMatrix(matrix);
    }
}
