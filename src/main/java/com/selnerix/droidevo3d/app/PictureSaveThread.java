/*
 * Runs off the UI thread, started by PictureSavedCallback with the camera's JPEG bytes. It draws
 * the photo, then GLRenderer.getFrame stretched over it, both through filterPaint, writes a JPEG
 * to the image directory and records its path. Errors become a toast; either way it posts
 * PictureDoneRunnable, which unblocks the UI.
 */
package com.selnerix.droidevo3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3dlite.R;

import java.io.FileOutputStream;

/**
 * Saves the photo with the 3D view's last frame drawn over it, in the filter mode's colours, then
 * hands back to the UI thread.
 */
final class PictureSaveThread extends Thread {
	final DroidEvoMain main;
	private final byte[] data;

	PictureSaveThread(DroidEvoMain main, byte[] data) {
		this.main = main;
		this.data = data;
	}

	@Override
	public final void run() {
		try {
			// Undecodable data gives null here, which then fails at getWidth and lands in the
			// catch.
			Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
			// decodeByteArray returns an immutable bitmap by default, so drawing goes into a new
			// mutable one of the same size.
			Bitmap picture = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(picture);
			// The filter is linear, so filtering both layers equals filtering the picture.
			Paint paint = filterPaint(DroidEvoMain.prefs.getFilterMode());
			canvas.drawBitmap(photo, 0, 0, paint);
			// Freed before getFrame makes its bitmap, to lower peak memory.
			photo.recycle();
			Bitmap frame = main.glSurface.renderer.getFrame();
			if (frame != null) {
				// Stretched to the photo: a 1280 × 720 frame on a 2560 × 1440 photo scales by 2.
				// Pixels left at alpha 0 by the GL clear let the photo show through.
				canvas.drawBitmap(frame, null, new Rect(0, 0, picture.getWidth(), picture.getHeight()), paint);
				frame.recycle();
			}
			// Named by the current time in milliseconds, so successive photos get different names.
			String path = DroidEvoMain.getImageDir() + System.currentTimeMillis() + ".jpg";
			FileOutputStream out = new FileOutputStream(path);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			picture.recycle();
			main.setLastImagePath(path);
			main.postToast(main.loadString(R.string.picturesaved), Toast.LENGTH_SHORT);
		} catch (Exception exc) {
			CrashReporter.reportError(exc, "save picture");
			main.postToast("Camera error try later", Toast.LENGTH_SHORT);
		}
		// Posted after the try, so the UI is unblocked after success and failure alike.
		main.handler.post(new PictureDoneRunnable(main));
	}

	/**
	 * Mode 1 grey, mode 2 sepia, else the colours as they are.
	 */
	static Paint filterPaint(int mode) {
		// Bitmap filtering smooths the stretched frame.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (mode == 1 || mode == 2) {
			ColorMatrix matrix = new ColorMatrix();
			// Saturation 0 turns each pixel grey.
			matrix.setSaturation(0f);
			if (mode == 2) {
				ColorMatrix tint = new ColorMatrix();
				// Applied after the grey: a grey of 200 becomes red 200, green 170, blue 130, a
				// brown tint.
				tint.setScale(1f, 0.85f, 0.65f, 1f);
				matrix.postConcat(tint);
			}
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		return paint;
	}
}
