/*
 * Draws its drawable clipped to a rounded rectangle, and cornerType decides which corners are
 * rounded. onDraw turns the drawable into a bitmap and fills in the corner radii. It then draws
 * the rounded shape into an offscreen layer and draws the bitmap, scaled to cover the view, with
 * SRC_IN, so only pixels inside the shape remain. The radius and corner type come from XML
 * attributes and survive saving and restoring through a Bundle. getScale drives both the image
 * matrix set on layout and size changes and the bitmap scaling in onDraw.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvalin.res.R;

public class NewsRoundImageView extends ImageView {

  /**
   * RGB_565 has no alpha channel; it is used only for bitmaps rendered from non-bitmap drawables.
   */
  private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

  /**
   * Selects which radii updateRadii fills; 0 and 2 have their own cases, and every other value
   * takes the last branch.
   */
  protected int cornerType = 0;

  private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  //圆角半径
  protected int borderRadius = 20;

  // 8个值，4个圆角的半径x,y
  protected float[] radii = {0, 0, 0, 0, 0, 0, 0, 0};

  private Path clipPath = new Path();
  private RectF rect = new RectF();
  private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

  public NewsRoundImageView(Context context) {
    this(context, null);
    if (isInEditMode()) {
      return;
    }
  }

  public NewsRoundImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    if (isInEditMode()) {
      return;
    }
  }

  /**
   * In edit mode, attribute reading is skipped and the field defaults stay. The MATRIX scale type
   * lets updateMatrix control how the base class places the image.
   */
  public NewsRoundImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (isInEditMode()) {
      return;
    }
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsRoundImageView);
    cornerType = a.getInt(R.styleable.NewsRoundImageView_corner_type, 0);
    // 图片圆角弧度
    borderRadius = a.getInt(R.styleable.NewsRoundImageView_borderRadius, 10);
    a.recycle();
    borderPaint.setColor(Color.LTGRAY);
    setScaleType(ImageView.ScaleType.MATRIX);
  }

  /**
   * Creates a new unfiltered bitmap on every call; scale 1.5 turns 100x80 into 150x120.
   */
  private Bitmap scaleBitmap(Bitmap origin) {
    float scale = getScale();
    return Bitmap.createScaledBitmap(origin, (int) (origin.getWidth() * scale), (int) (origin.getHeight() * scale), false);
  }

  /**
   * A BitmapDrawable gives its own bitmap, a ColorDrawable is rendered into 2x2, and any other
   * drawable is rendered at its intrinsic size. If creating or drawing the bitmap throws, for
   * example on a non-positive size, the error is printed and null is returned, so onDraw draws
   * nothing.
   */
  private Bitmap toBitmap(Drawable drawable) {
    Bitmap bitmap = null;
    if (drawable != null) {
      if (drawable instanceof BitmapDrawable) {
        bitmap = ((BitmapDrawable) drawable).getBitmap();
      } else {
        try {
          Bitmap created;
          if (drawable instanceof ColorDrawable) {
            created = Bitmap.createBitmap(2, 2, bitmapConfig);
          } else {
            created = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), bitmapConfig);
          }

          Canvas canvas = new Canvas(created);
          drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
          drawable.draw(canvas);
          bitmap = created;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  private void updateMatrix() {
    if (getDrawable() != null) {
      Matrix matrix = getImageMatrix();
      float scale = getScale();

      matrix.setScale(scale, scale);

      setImageMatrix(matrix);
    }
  }

  /**
   * Cover scale for the content box: the drawable fills it and overflows on one axis. A 200x100
   * view without padding and a 2x2 drawable give 200 > 400, which is false, so the scale is 200 /
   * 2 = 100 and the bitmap becomes 200x200.
   */
  private float getScale() {
    float scale = 1;

    int width = getWidth() - getPaddingLeft() - getPaddingRight();
    int height = getHeight() - getPaddingTop() - getPaddingBottom();

    if (getDrawable() == null) {
      scale = 1;
    } else {
      int drawableW = getDrawable().getIntrinsicWidth();
      int drawableH = getDrawable().getIntrinsicHeight();
      // A drawable with no intrinsic size (a ColorDrawable) is drawn from toBitmap's 2x2 bitmap.
      if (drawableW <= 0 || drawableH <= 0) {
        drawableW = 2;
        drawableH = 2;
      }

      if (drawableW * height > drawableH * width) {
        scale = ((float) height) / drawableH;
      } else {
        scale = ((float) width) / drawableW;
      }
    }

    return scale;
  }

  /**
   * Radii pairs run top-left, top-right, bottom-right, bottom-left. Top-left always gets the
   * radius; type 0 also sets top-right and bottom-right, type 2 sets top-right, and other types
   * set bottom-left. Entries are only written here, never cleared.
   */
  protected void updateRadii() {
    radii[0] = borderRadius;
    radii[1] = borderRadius;
    if (cornerType == 0) {
      radii[2] = borderRadius;
      radii[3] = borderRadius;
      radii[4] = borderRadius;
      radii[5] = borderRadius;
    } else {
      if (2 == cornerType) {
        radii[2] = borderRadius;
        radii[3] = borderRadius;
      } else {
        radii[6] = borderRadius;
        radii[7] = borderRadius;
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (getDrawable() == null) {
      return;
    }

    int w = getWidth();
    int h = getHeight();
    Bitmap origin = toBitmap(getDrawable());
    if (null == origin) {
      return;
    }
    updateRadii();
    rect.set(0, 0, w, h);
    // The offscreen layer makes SRC_IN keep bitmap pixels only where the rounded shape was drawn,
    // not where content lies behind the view.
    int layerId = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);

    clipPath.reset();
    clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    canvas.drawPath(clipPath, borderPaint);

    borderPaint.setXfermode(xfermode);
    // The Xfermode is set only for this draw and removed right after, so the next draw of the
    // shape uses normal blending.
    canvas.drawBitmap(scaleBitmap(origin), 0, 0, borderPaint);
    borderPaint.setXfermode(null);

    canvas.restoreToCount(layerId);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The scale depends on the view size, so the matrix is recomputed after layout and, below, on
    // size change.
    updateMatrix();
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The keys must match those written by onSaveInstanceState; any other state goes straight to
    // the base class.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
      borderRadius = bundle.getInt("state_border_radius");
      cornerType = bundle.getInt("type");
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("state_instance", super.onSaveInstanceState());
    bundle.putInt("state_border_radius", borderRadius);
    bundle.putInt("type", cornerType);
    return bundle;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateMatrix();
  }

  public void setBorderRadius(int borderRadius) {
    // Redraws only when the value actually changes.
    if (this.borderRadius != borderRadius) {
      this.borderRadius = borderRadius;
      invalidate();
    }
  }

  public void setCornerType(int type) {
    cornerType = type;
  }
}
