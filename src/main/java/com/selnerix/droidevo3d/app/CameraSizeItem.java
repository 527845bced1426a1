/*
 * Immutable width and height pair; Settings.getPictureSizes builds its sorted list of camera
 * picture sizes from these.
 */
package com.selnerix.droidevo3d.app;

/**
 * A picture size that the camera offers.
 */
public final class CameraSizeItem {
	private final int width;
	private final int height;

	public CameraSizeItem(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
