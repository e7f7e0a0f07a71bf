/*
 * Lays out cells in a gallery arrangement: the first cell spans two of three columns at the full
 * measured height, and each later cell is one column wide, stacked in the column to its right at
 * roughly half height. computeScale gives each loaded bitmap a cover scale for its cell, which the
 * base class stores in scales and reads back through getBitmapScale when drawing. On every layout,
 * computeFitScale runs on the placeholder bitmaps for positions 0 and 1, filling firstScale,
 * secondScale and the centring offsets that updateMatrix applies. itemWidth is shared state
 * written only by the two scale methods, so drawItem depends on one of them having run first.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.belvalin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class GalaryImageView extends MultiImageView {
    /**
     * Number of equal columns the content width is split into; the first cell takes two of them.
     */
    private int columnCount = 3;
    /**
     * Width of one column, written by computeScale and computeFitScale; it stays 0 until one of
     * them runs.
     */
    private int itemWidth;

    public GalaryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GalaryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalaryImageView(Context context) {
        super(context);
    }

    private boolean shouldFitBitmap(Bitmap bitmap) {
        return false;
    }

    private int getRegionWidth(int position) {
        return position == 0 ? itemWidth * 2 : itemWidth;
    }

    /**
     * Later cells split the height in two with one border between them; for example, a measured
     * height of 201 and a border of 1 give (201 - 1) / 2 = 100.
     */
    private int getItemHeight(int position) {
        return position == 0 ? getMeasuredHeight() : (getMeasuredHeight() - borderWidth) / 2;
    }

    private float getFitScale(int position) {
        return position == 0 ? firstScale : secondScale;
    }

    /**
     * Used when there is no bitmap or no positive stored scale: 2.0 for the first cell and 1.5 for
     * the others.
     */
    private float getDefaultScale(int position) {
        return position == 0 ? 2.0f : 1.5f;
    }

    /**
     * Cover scaling: cross-multiplying compares the two aspect ratios without dividing, then the
     * image is fitted to the axis that leaves the other one overflowing. Region 200x100 with
     * bitmap 100x100 gives 10000 > 20000, which is false, so the scale is 200 / 100 = 2 and the
     * image becomes 200x200.
     */
    @Override
    protected float computeScale(int position, Bitmap bitmap) {
        float scale = 1.0f;
        if (bitmap == null) {
            scale = getDefaultScale(position);
        } else {
            // Content width minus padding and the two inner borders, split into columns; width
            // 308, no padding and border 1 give (308 - 2) / 3 = 102.
            itemWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - borderWidth * 2) / columnCount;
            int regionWidth = getRegionWidth(position);
            int regionHeight = getItemHeight(position);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if (bitmapWidth * regionHeight > regionWidth * bitmapHeight) {
                scale = (float) regionHeight / bitmapHeight;
            } else {
                scale = (float) regionWidth / bitmapWidth;
            }
        }
        return scale;
    }

    @Override
    protected float getBitmapScale(Bitmap bitmap, int position) {
        float scale;
        if (shouldFitBitmap(bitmap)) {
            scale = getFitScale(position);
        } else {
            scale = scales.get(position, 0.0f);
        }
        // A position with no stored entry reads as 0 and is replaced by the default.
        return scale <= 0.0f ? getDefaultScale(position) : scale;
    }

    @Override
    protected ImageSize getImageSize(int position) {
        return super.getImageSize(position);
    }

    @Override
    protected void drawItem(Canvas canvas, int position) {
        canvas.save();
        int width = getRegionWidth(position);
        int height = getItemHeight(position);

        int offsetX = 0;
        int offsetY = 0;
        // Later cells sit to the right of the two-column first cell, past one border, and step
        // down by one cell height plus one border. With itemWidth 102, border 1 and height 100,
        // position 2 is translated to (205, 101).
        if (position != 0) {
            offsetX = itemWidth * 2 + borderWidth;
            offsetY =(position - 1) * (height + borderWidth);
            width += (borderWidth + 2);
        }
        canvas.translate(offsetX, offsetY);
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), width, height, paint);
        canvas.restore();
    }

    /**
     * Offsets and scales written by computeFitScale; getFitScale and updateMatrix read them.
     */
    private float firstOffsetX;
    private float firstOffsetY;
    private float secondOffsetX;
    private float secondOffsetY;
    private float firstScale;
    float secondScale = 1.0f;

    /**
     * Uses getWidth, the laid-out width, rather than the measured width used by computeScale. Any
     * position other than 0 or 1 keeps scale 1 and writes no offsets.
     */
    protected float computeFitScale(int position, Bitmap bitmap) {
        float scale = 1.0f;
        if (bitmap == null) {
            scale = getDefaultScale(position);
        } else {
            itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - borderWidth * 2) / columnCount;
            int regionWidth = getRegionWidth(position);
            int regionHeight = getItemHeight(position);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if (position == 0) {
                if (bitmapWidth * regionHeight > regionWidth * bitmapHeight) {
                    scale = (float) regionHeight / bitmapHeight;
                    // The overflowing axis gets a negative offset of half the overflow to centre
                    // it; region 204x100 with bitmap 300x100 gives scale 1 and firstOffsetX =
                    // round(-96 * 0.5) = -48.
                    firstOffsetX = Math.round((regionWidth - bitmapWidth * scale) * 0.5f);
                } else {
                    scale = (float) regionWidth / bitmapWidth;
                    firstOffsetY = Math.round((regionHeight - bitmapHeight * scale) * 0.5f);
                }
            }

            if (position == 1) {
                // The second cell only shrinks, to the smaller of the two fit ratios; a bitmap
                // already inside the region keeps scale 1 and is centred with positive offsets.
                if (bitmapWidth > regionWidth || bitmapHeight > regionHeight) {
                    float fitXScale = (float) regionWidth / bitmapWidth;
                    float fitYScale = (float) regionHeight / bitmapHeight;
                    scale = Math.min(fitXScale, fitYScale);
                }

                secondOffsetX = Math.round((regionWidth - (bitmapWidth * scale)) * 0.5f);
                secondOffsetY = Math.round((regionHeight - (bitmapHeight * scale)) * 0.5f);
            }
        }

        return scale;
    }

    @Override
    protected void updateMatrix(Bitmap bitmap, int position) {
        // Positions 1 and 2 share the second cell's offsets, because later cells all have the same
        // size.
        if (shouldFitBitmap(bitmap)) {
            switch (position) {
                case 0: {
                    matrix.postTranslate(firstOffsetX, firstOffsetY);
                    break;
                }
                case 1:
                case 2:
                    matrix.postTranslate(secondOffsetX, secondOffsetY);
                    break;
            }
        }
    }

    @Override
    protected int getRadiusCenterX() {
        // Moves the count circle half of circleOffset closer to the right edge than the base
        // placement.
        return getRight() - circleRadius - circleOffset / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rerun on every layout so the fit scales follow the new size; secondScale also serves
        // every position after 0.
        firstScale = computeFitScale(0, ImageUtils.getPlaceholderBitmap(0));
        secondScale = computeFitScale(1, ImageUtils.getPlaceholderBitmap(1));
    }
}
