/*
 * Captures a rectangle of a web view as a bitmap, optionally rounds its corners, saves it through
 * PromotionImageStore under a timestamp and posts the request JSON on the event bus when the save
 * succeeds. getShareImageUri later turns the file for the latest timestamp into a shareable Uri.
 * The timestamp is set before saving, so after a failed save getShareImageUri finds no file for it
 * unless one already exists.
 */
package com.belvalin.mvp.ui.promotion.checkin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.model.EventMessage;
import com.belvalin.mvp.ui.promotion.util.PromotionImageStore;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public final class PromotionImageShare {

    /**
     * This timestamp names the last saved file, and getShareImageUri finds the file by it. It is
     * written on the saving thread.
     */
    private static long lastCaptureTime;


    /**
     * Fills a white rounded rectangle as a mask on a transparent bitmap, then draws the source
     * with SRC_IN, so pixels outside the rounded shape stay transparent. The output uses
     * ARGB_4444, which stores 4 bits per channel.
     */
    private static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        final Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect targetRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF roundRect = new RectF(srcRect);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawRoundRect(roundRect, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, targetRect, paint);

        return output;
    }

    /**
     * Returns null when no file exists for lastCaptureTime; before any capture, that time is 0, so
     * the lookup uses the name "0".
     */
    public static Uri getShareImageUri() {
        Uri uri = null;

        File file = PromotionImageStore.getImageFile("my_promotion_pic", String.valueOf(lastCaptureTime));

        if (file.exists()) {
            Log.e("", "### get flaunt image file : " + file.getName());

            uri = FileShareUtils.getShareUri(AppContext.getContext(), file, null);
        }

        return uri;
    }

    /**
     * "image_coordinate" gives x, y, w, h and r in dp. Capture runs on the main thread, saving on
     * a new thread. On success the original JSON is posted as a string message. Failures show a
     * toast on the main thread.
     */
    public static void captureAndShare(WebView webView, final JSONObject dataObj) {
        if (webView == null) return;

        JSONObject region = dataObj.optJSONObject("image_coordinate");
        final float x = (float) region.optDouble("x");
        final float y = (float) region.optDouble("y");
        final float width = (float) region.optDouble("w");
        final float height = (float) region.optDouble("h");
        final float radius = (float) region.optDouble("r");


        // If the web view has been collected by the time the capture runs, captureRegion receives
        // null and returns null, which shows the failure toast.
        final WeakReference<WebView> webViewRef = new WeakReference<>(webView);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // A web view is drawn only on the main thread, so the capture runs there and
                    // this thread waits for its bitmap.
                    FutureTask<Bitmap> capture = new FutureTask<>(new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() {
                            return captureRegion(webViewRef.get(), x, y, width, height, radius);
                        }
                    });
                    // get() blocks this worker until the main thread has run the capture. A
                    // failure inside the capture surfaces as an exception that is caught below and
                    // only printed, with no toast.
                    new Handler(Looper.getMainLooper()).post(capture);
                    final Bitmap bitmap = capture.get();

                    if (bitmap == null) {
                        showFailedToast();
                    } else {
                        // Set before saving so that the file name and a later getShareImageUri
                        // lookup use the same value.
                        lastCaptureTime = System.currentTimeMillis();

                        if (PromotionImageStore.saveImage("my_promotion_pic", String.valueOf(lastCaptureTime), bitmap)) {
                            EventBus.getDefault().post(EventMessage.ofString(dataObj.toString()));
                        } else {
                            showFailedToast();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void showFailedToast() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(BelvaLinApp.getInstance(), R.string.failed);
                    }
                });
            }
        };

        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Each dp value is converted with DeviceUtils.dipToPx, and the drawing cache is cropped to
     * that rectangle. A width or height of 0 or less returns null. A radius of 0.0001 or less
     * keeps square corners.
     */
    private static Bitmap captureRegion(WebView view, float x, float y, float width, float height, float radius) {
        Bitmap result = null;

        if (view != null && !(width <= 0) && !(height <= 0)) {
            view.buildDrawingCache();

            result = view.getDrawingCache();
            BelvaLinApp context = BelvaLinApp.getInstance();
            result = Bitmap.createBitmap(result,
                    DeviceUtils.dipToPx(context, x), DeviceUtils.dipToPx(context, y),
                    DeviceUtils.dipToPx(context, width), DeviceUtils.dipToPx(context, height));

            view.destroyDrawingCache();

            if (!(radius <= 0.0001f)) {
                result = PromotionImageShare.roundCorners(result, DeviceUtils.dipToPx(context, radius));
            }
        }

        return result;
    }
}
