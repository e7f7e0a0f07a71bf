/*
 * Bound service that, on message code 1 through the Messenger from onBind, reads the system
 * wallpaper, halves it, writes it as wallpaper.png under getWallpaperDir and replies with code 2
 * and this process id. The handler stores the client's replyTo in a field that sendSaveDoneCommand
 * reads afterwards. onHandleIntent is empty, so work only happens through binding.
 */
package com.belvalin.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.belvalin.utils.BitmapUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.simple.database.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;

public class WallPaperService extends IntentService {

	private final Messenger serviceMessenger;
	private Messenger replyMessenger;

	public WallPaperService() {
		super(WallPaperService.class.getSimpleName());
		serviceMessenger = new Messenger(new WallpaperHandler());
	}

	@SuppressLint("HandlerLeak")
	private class WallpaperHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Must be set before saveWallpaper, whose final step replies to this Messenger; a
				// later request replaces it.
				replyMessenger = msg.replyTo;
				Bitmap wallpaper = loadWallpaper(getApplicationContext());
				saveWallpaper(wallpaper);
			}
		}

	}

	public static Bitmap loadWallpaper(Context context) {
		Bitmap oriBmp = null;
		Bitmap retBmp = null;
		boolean recycleOri = false;
		try {
			oriBmp = getSystemWallpaper(context);
			Bitmap tmpBmp = BitmapUtils.scaleBitmap(oriBmp, 0.5f, 0.5f);
			retBmp = tmpBmp != null ? tmpBmp : oriBmp;
			// The original is recycled only when scaling produced a separate copy, so the bitmap
			// returned on this path is never the recycled one.
			recycleOri = tmpBmp != null;
		} catch (OutOfMemoryError e) {
			// the original bitmap is returned, but recycled
			retBmp = oriBmp;
			recycleOri = oriBmp != null;
		} catch (Exception e) {
			e.printStackTrace();
			retBmp = oriBmp;
		} finally {
			if (recycleOri) {
				recycleBitmap(oriBmp);
			}
			// Runs on every path so WallpaperManager drops its cached wallpaper.
			WallpaperManager.getInstance(context).forgetLoadedWallpaper();
		}
		return retBmp;
	}

	private void sendSaveDoneCommand() {
		Message msg = Message.obtain(null, 2);
		msg.arg1 = android.os.Process.myPid();
		try {
			replyMessenger.send(msg);
			Log.e("", "### sendSaveWallPaperDoneCommand ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the bitmap as wallpaper.png in the wallpaper cache directory.
	 */
	private void saveWallpaper(Bitmap bitmap) {
		// A null or recycled bitmap skips the write but still reaches the reply below.
		if (bitmap != null && !bitmap.isRecycled()) {

			File file = null;
			FileOutputStream fos = null;
			
			String dirname = WallPaperService.getWallpaperDir(getApplicationContext());

			file = new File(dirname);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			try {
				file = new File(file, "wallpaper.png");
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 70 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);

				fos.flush();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Recycled whether or not compress succeeded, so the caller must not use the
				// bitmap afterwards.
				recycleBitmap(bitmap);
				IOUtils.closeSilently(fos);
			}

		}
		sendSaveDoneCommand();
	}

	public static String getWallpaperDir(Context context) {
		// Public so other code can locate wallpaper.png; the path is the cache directory plus the
		// separator and "wallpaper".
		return StorageUtils.getCacheDirectory(context) + File.separator + "wallpaper";
	}

	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private static Bitmap getSystemWallpaper(Context context) {

		Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
		// Non-bitmap drawables give null, which saveWallpaper skips.
		if (wallpaperDrawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) wallpaperDrawable).getBitmap();
		} else {
			return null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceMessenger.getBinder();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}
}
