/*
 * Draws up to maxImageCount images from a list into cells whose bounds come from a LayoutCache
 * shared by all instances. setItems clears all per-position state, builds the cells through
 * loadLayout from the size given to setViewSize and the gallery flag, then starts one load per
 * visible URL. Each finished load goes through setBitmap, which stores the bitmap and its
 * computeScale result and invalidates that cell. onDraw paints each cell with a BitmapShader whose
 * matrix comes from updateMatrix, then adds a count badge when there are more items than cells.
 * setGalleryView, setMaxImageCount and setViewSize therefore take effect only for the next
 * setItems call.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.belvalin.adapters.vh.recycler.news.image.ImageNewsViewHolder;
import com.belvalin.app.ImageLoadHelper;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.config.AccountManager;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.ImageUtils;
import com.belvalin.utils.ListUtils;
import com.belvalin.widgets.image.layout.LayoutCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.LinkedList;
import java.util.List;

public class MultiImageView extends View {
	/**
	 * Built once by the first constructor call: a third of the screen width by a dimension
	 * resource height, used when no cell size is known.
	 */
	private static ImageSize defaultSize = null;
	
	protected List<ImageItem> items;
	protected BitmapShader shader;
	protected int borderWidth = 8;
	protected int countTextColor ;
	protected int circleColor ;
	protected int circleRadius ;
	protected int circleOffset ;
	protected int textSize ;
	/**
	 * URL bound to each visible position; isUrlBound checks it so a load finishing for an earlier
	 * binding is dropped.
	 */
	protected List<String> urls = new LinkedList<String>();
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One matrix is reused for every cell; updateMatrix rewrites it before each cell is drawn.
	 */
	protected final Matrix matrix = new Matrix();
	/**
	 * Keyed by position and cleared together by setItems; setBitmap writes both.
	 */
	protected SparseArray<Float> scales = new SparseArray<Float>();
	protected SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	/**
	 * Cell bounds indexed by position; loadLayout appends to them, so they must be cleared first.
	 */
	private List<ImageBounds> regions = new LinkedList<ImageBounds>();
	/**
	 * Static, so every instance shares the same cache; resetCache drops it and the next loadLayout
	 * creates a new one.
	 */
	private static LayoutCache layoutCache;
	
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String suffix = "P";
	private int maxImageCount = 5;
	private int visibleCount;
	private int viewWidth;
	private int viewHeight;
	private boolean galleryMode = false;
	/**
	 * Set by the first load and then reused for every later load, because setItems does not clear
	 * it.
	 */
	private ImageSize cellSize;

	public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

        ImageUtils.init();
		
		textSize = DeviceUtils.dipToPx(getContext(), 9);
		textPaint.setTextSize(textSize);

		circleOffset = DeviceUtils.dipToPx(getContext(), 20);
		circleRadius = DeviceUtils.dipToPx(getContext(), 12);
		circleColor = getResources().getColor(R.color.circle_bg_color);
		countTextColor = getResources().getColor(R.color.color_d0d0d0);

		if (defaultSize == null) {
			DisplayMetrics displaysMetrics = getResources().getDisplayMetrics();
			defaultSize = new ImageSize(displaysMetrics.widthPixels / 3, getResources().getDimensionPixelSize(R.dimen.news_two_img_height));
		}

		// Replaces the field's initial value of 8 with 1 dp.
		borderWidth = DeviceUtils.dipToPx(BelvaLinApp.getInstance(), 1);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiImageView(Context context) {
		this(context, null);
	}

	/**
	 * Drawn only when there are more items than cells: a circle 5 dp above the bottom, with the
	 * item count and suffix centred on it. For 7 items and a maximum of 5, the text is "7"
	 * followed by the suffix.
	 */
	private void drawMoreCount(Canvas canvas) {
		if (ListUtils.isNotEmpty(items)) {
			if (items.size() > maxImageCount) {
				textPaint.setColor(circleColor);
				//draw circle
				int offsetBottom = DeviceUtils.dipToPx(getContext(), 5);
				int cx = getRadiusCenterX();
				int cy = getHeight() - circleRadius - offsetBottom;
				canvas.drawCircle(cx, cy, circleRadius, textPaint);
				
				//draw text
				textPaint.setColor(countTextColor);
				String text = items.size() + suffix;
				float textWidth = textPaint.measureText(text);
				// Centres the text horizontally by its measured width and vertically by half the
				// text size, an approximation of the glyph height.
				canvas.drawText(text, cx - textWidth / 2 + 0.5f, cy + textSize / 2 - 0.5f, textPaint);
			}
		}
	}

	public static void resetCache() {
		layoutCache = null;
	}
	
	private void loadImage(final int position, final String url) {
		// In no-image mode nothing is fetched: a cached bitmap or, failing that, the position's
		// placeholder is set at once.
		if (isNoImageMode()) {
			Log.e("", "### isNoImageMode!!! "+url);
			Bitmap cachedBitmap = ImageNewsViewHolder.findCachedBitmap(url);
			
			if (cachedBitmap == null) {
				cachedBitmap = ImageUtils.getPlaceholderBitmap(position);
			}
			setBitmap(position, cachedBitmap);
			return ; 
		}

		if (cellSize == null) {
			cellSize = getImageSize(position);
		}
		
		// cellSize may still be null when getImageSize falls back to defaultSize and that is null,
		// so defaultSize is checked again here.
		ImageSize targetSize = cellSize != null ? cellSize : defaultSize;
		ImageLoadHelper.getInstance().loadImage(url, targetSize, 
				ImageOptions.getPlainOptions(), 
				new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The view may have been rebound to other URLs, or switched to no-image mode,
				// while the load was running.
				if (isUrlBound(position, imageUri) && !isNoImageMode()) {
					setBitmap(position, loadedImage);
				} else {
					Log.e("", "### View be reused !!! "+imageUri);
				}
			}
		});
	}

	private boolean hasRegion(int position) {
		return ListUtils.isNotEmpty(regions) && regions.size() > position;
	}

	/**
	 * Both the data manager's setting and the account's mode must be on.
	 */
	private static boolean isNoImageMode() {
		return BelvaLinApp.getInstance().getDataManager().isNoImageEnabled() && AccountManager.getInstance().isNoImageMode();
	}

	/**
	 * A cell: its left and top edges and its size.
	 */
	public static class ImageBounds {
		public int left;
		public int top;
		public final float width;
		public final float height;
		
		public ImageBounds(int left, int top, float width, float height) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Cover scale like the gallery version, but the region height excludes vertical padding. It
	 * returns 1 when there is no bitmap or the region has not been built yet. Region 120x90 with
	 * bitmap 60x60 gives 5400 > 7200, which is false, so the scale is 120 / 60 = 2.
	 */
	protected float computeScale(int position, Bitmap bitmap) {
		float scale = 1.0f;
		if (bitmap == null || !hasRegion(position)) {
			return scale;
		}

		float regionWidth = regions.get(position).width;
		int regionHeight = (int) regions.get(position).height - getPaddingTop() - getPaddingBottom();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		if (bitmapWidth * regionHeight > regionWidth * bitmapHeight) {
			scale = (float) regionHeight / bitmapHeight;
		} else {
			scale = regionWidth / bitmapWidth;
		}
		return scale;
	}
	
	protected float getBitmapScale(Bitmap bitmap, int position) {
		float scale;
		if (scales.get(position) != null) {
			scale = scales.get(position);
		} else {
			scale = 1.5f;
		}
		return scale <= 0 ? 1.5f : scale;
	}

	/**
	 * Cell width by the full measured height once regions exist; before that, the shared
	 * defaultSize.
	 */
	protected ImageSize getImageSize(int position) {
		return ListUtils.isEmpty(regions) ? defaultSize :
			new ImageSize((int)regions.get(position).width, getMeasuredHeight());
	}

	void loadLayout() {
		if (layoutCache == null) {
			layoutCache = new LayoutCache();
		}
		// Gallery mode asks only for the view size; otherwise the number of visible cells also
		// shapes the layout.
		if (galleryMode) {
			regions.addAll(layoutCache.getGalleryRegions(viewWidth, viewHeight));
		} else {
			regions.addAll(layoutCache.getRegions(visibleCount, viewWidth, viewHeight));
		}
	}

	protected void drawItem(Canvas canvas, int position) {
		canvas.save();

		if (hasRegion(position)) {
			ImageBounds bounds = regions.get(position);
			canvas.translate(bounds.left, bounds.top);
			canvas.drawRect(getPaddingLeft(), getPaddingTop(), bounds.width, bounds.height, paint);
		}
		canvas.restore();
	}

	public void setItems(List<ImageItem> items) {
		// A null or empty list leaves the current content and state untouched.
		if (ListUtils.isEmpty(items)) {
			return;
		}
		this.items = items;
		
		regions.clear();
		urls.clear();
		bitmaps.clear();
		scales.clear();
		
		// Caps the number of cells; 7 items with a maximum of 5 give 5 cells.
		visibleCount = items.size() > maxImageCount ? maxImageCount : items.size();
		
		loadLayout();

		for (int i = 0; i < visibleCount; i++) {
			ImageItem image = this.items.get(i).image;
			// Inserting at index i is valid because urls was just cleared and is filled in order.
			urls.add(i, image.url);

			loadImage(i, image.url);
		}
	}
	
	protected boolean isUrlBound(int position, String url) {
		return !ListUtils.isEmpty(urls) && position < urls.size() && 
				urls.get(position).equals(url);
	}

	/**
	 * A position with no stored bitmap falls back to its placeholder, so cells draw before their
	 * loads finish.
	 */
	protected Bitmap getBitmap(int position) {
		Bitmap bitmap = null;
		if (bitmaps.indexOfKey(position) >= 0) {
			bitmap = bitmaps.get(position);
		}
		return null != bitmap ? bitmap : ImageUtils.getPlaceholderBitmap(position);
	}

	/**
	 * Scales uniformly, then shifts left by half the horizontal overflow to centre the image; the
	 * vertical offset stays 0, so the image is top aligned. Scale 2, bitmap width 100 and region
	 * width 120 give (200 - 120) / 2 = 40, applied as -40.
	 */
	protected void updateMatrix(Bitmap bitmap, int position ) {
		matrix.reset();
		float bitmapScale = getBitmapScale(bitmap, position);
		matrix.setScale(bitmapScale, bitmapScale);
		
		if (hasRegion(position) && bitmap != null) {
			float regionWidth = regions.get(position).width;
			int offsetX = (int)(bitmapScale * bitmap.getWidth() - regionWidth) / 2;
			// Taking the absolute value and negating makes the shift always leftward, even when
			// the scaled image is narrower than the cell.
			offsetX = -Math.abs(offsetX);
			matrix.postTranslate(offsetX, 0);
		}
	}

	protected void setBitmap(int position, Bitmap bitmap) {
		bitmaps.put(position, bitmap);
		// The scale is computed when the bitmap arrives, so getBitmapScale finds it at draw time.
		scales.put(position, computeScale(position, bitmap));

		if (hasRegion(position)) {
			final ImageBounds bounds = regions.get(position);
			// postInvalidate can be called from any thread, and only the cell's rectangle is
			// redrawn.
			postInvalidate(bounds.left,
				       bounds.top,
				       (int) (bounds.left + bounds.width),
				       (int) (bounds.top + bounds.height));
		} else {
			postInvalidate();
			Log.e("", "### invalidate All");
		}
	}

	protected int getRadiusCenterX() {
		return this.getRight() - circleRadius - circleOffset;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (ListUtils.isEmpty(items)) {
			return;
		}
		
		// Each cell gets a fresh shader, and paint's shader is cleared afterwards, so the next
		// cell never draws with the previous bitmap.
		for (int i = 0; i < visibleCount; i++) {
			Bitmap bitmap = getBitmap(i);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.imageloading_color_2, ImageUtils.getDecodeOptions());
			}
			
			updateMatrix(bitmap, i);
			
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
			
			drawItem(canvas, i);
			
			paint.setShader(null);
			shader = null;
		}
		
		drawMoreCount(canvas);
	}

	public void setGalleryView(boolean isGalleryView) {
		galleryMode = isGalleryView;
	}

	public void setMaxImageCount(int count) {
		maxImageCount = count;
	}

	public void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}
}
