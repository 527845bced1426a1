/*
 * Holds a one-entry attribute array naming the platform galleryItemBackground attribute.
 */
package com.selnerix.droidevo3dlite;

public final class GalleryAttrs {
	public static final int[] galleryItemBackground = { android.R.attr.galleryItemBackground };
}
