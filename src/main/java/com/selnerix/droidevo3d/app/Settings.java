/*
 * Wraps one SharedPreferences file named settings through static store and editor fields that the
 * constructor sets, so a Settings must be built before any accessor, static or not, is used. All
 * accessors share the one editor: most setters apply at once, while the preview size setters only
 * stage their values until saveSize, save or another setter's apply writes them. getPictureSizes
 * orders the camera's sizes for picking a picture size.
 */
package com.selnerix.droidevo3d.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The user's settings, kept in SharedPreferences. Each change is stored at once; save writes
 * the pending ones through before the app is left.
 */
public final class Settings {

	private static SharedPreferences store;

	private static SharedPreferences.Editor editor;

	public Settings(Context context) {
		// MODE_PRIVATE keeps the file to this app; each new Settings replaces the static store and
		// editor.
		store = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = store.edit();
	}

	public static void save() {
		// commit writes synchronously, unlike apply, so the values are on disk when it returns.
		editor.commit();
	}

	public static boolean isToolbarVisible() {
		return store.getBoolean("toolbar", true);
	}

	public static void setToolbarVisible(boolean visible) {
		editor.putBoolean("toolbar", visible).apply();
	}

	public static boolean isStartTextVisible() {
		return store.getBoolean("startText", true);
	}

	public static int getFocusColor() {
		return store.getInt("focusColor", Color.GREEN);
	}

	public boolean isRotateMode() {
		return store.getBoolean("rotateMode", true);
	}

	public void setRotateMode(boolean rotate) {
		editor.putBoolean("rotateMode", rotate).apply();
	}

	public boolean isFogOn() {
		return store.getBoolean("fog", false);
	}

	public void setFogOn(boolean fog) {
		editor.putBoolean("fog", fog).apply();
	}

	/**
	 * 0 colour, 1 grey, 2 sepia.
	 */
	public int getFilterMode() {
		return store.getInt("filter", 0);
	}

	public void setFilterMode(int mode) {
		editor.putInt("filter", mode).apply();
	}

	/**
	 * The preview size picked for the current camera surface; 0 until one is stored.
	 */
	public static int getPreviewWidth() {
		return store.getInt("previewWidth", 0);
	}

	public static int getPreviewHeight() {
		return store.getInt("previewHeight", 0);
	}

	public static void setPreviewWidth(int width) {
		// Staged only; nothing is written until the shared editor is applied or committed.
		editor.putInt("previewWidth", width);
	}

	public static void setPreviewHeight(int height) {
		editor.putInt("previewHeight", height);
	}

	public static void saveSize() {
		editor.apply();
	}

	/**
	 * A new camera surface picks its preview size again.
	 */
	public static void resetCameraState() {
		// Removing both keys makes the getters return 0 again.
		editor.remove("previewWidth").remove("previewHeight").apply();
	}

	/**
	 * 0 picks the first of getPictureSizes.
	 */
	public static int getPictureWidth() {
		return store.getInt("pictureWidth", 0);
	}

	public static int getPictureHeight() {
		return store.getInt("pictureHeight", 0);
	}

	/**
	 * The JPEG rotation in degrees; the screen is landscape, as the camera is.
	 */
	public static int getRotation() {
		return store.getInt("rotation", 0);
	}

	public static int getDisplayOrientation() {
		return store.getInt("displayOrientation", 0);
	}

	/**
	 * 0 auto, 1 on, 2 off, 3 torch, 4 red-eye; other values leave the camera's own mode.
	 */
	public static int getFlashMode() {
		return store.getInt("flashMode", 0);
	}

	/**
	 * The camera's picture sizes, those with the surface's proportions first, each part largest
	 * first, so that the 3D view fits the photo.
	 */
	public ArrayList<CameraSizeItem> getPictureSizes(Camera camera, int width, int height) {
		// A height of 0 gives aspect 0, which no size matches, so the order falls back to area
		// alone.
		final float aspect = height > 0 ? (float) width / height : 0f;
		ArrayList<CameraSizeItem> sizes = new ArrayList<CameraSizeItem>();
		for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
			sizes.add(new CameraSizeItem(size.width, size.height));
		}
		Collections.sort(sizes, new Comparator<CameraSizeItem>() {
			@Override
			public int compare(CameraSizeItem a, CameraSizeItem b) {
				// Within 0.05 of the surface ratio counts as fitting: for a 1280 × 720 surface
				// (1.778), 1920 × 1080 fits and 1600 × 1200 (1.333) does not.
				boolean aFits = Math.abs((float) a.getWidth() / a.getHeight() - aspect) < 0.05f;
				boolean bFits = Math.abs((float) b.getWidth() / b.getHeight() - aspect) < 0.05f;
				if (aFits != bFits) {
					return aFits ? -1 : 1;
				}
				// Larger area first: 1920 × 1080 (2,073,600) sorts before 1280 × 720 (921,600).
				return b.getWidth() * b.getHeight() - a.getWidth() * a.getHeight();
			}
		});
		return sizes;
	}
}
