/*
 * Static helpers: two checks of the external storage state, and a recursive teardown of a view
 * tree.
 */
package com.selnerix.droidevo3d.engine;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public final class StorageUtil {

	/**
	 * True when the external storage can at least be read.
	 */
	public static boolean isMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Only MEDIA_MOUNTED allows writing; read-only media pass isMounted but not this check.
	 */
	public static boolean isWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Drops the drawables of a view tree and removes its views, so that the old layout frees its
	 * bitmaps at once.
	 */
	public static void clearViews(ViewGroup group) {
		// Each child subtree is stripped before this group's own views are removed.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setBackgroundDrawable(null);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
			if (child instanceof ViewGroup) {
				clearViews((ViewGroup) child);
			}
		}
		// AdapterView does not support removeAllViews and throws, so its children are only
		// stripped of their drawables.
		if (!(group instanceof AdapterView)) {
			group.removeAllViews();
		}
	}
}
