/*
 * Camera.PictureCallback for the JPEG; it keeps the save thread in main.busyTask, which
 * PictureDoneRunnable sets back to null.
 */
package com.selnerix.droidevo3d.app;

import android.hardware.Camera;

/**
 * The camera's JPEG goes to PictureSaveThread, which stays the busy task until it is done.
 */
final class PictureSavedCallback implements Camera.PictureCallback {
	final DroidEvoMain main;

	PictureSavedCallback(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		main.busyTask = new PictureSaveThread(main, data);
		main.busyTask.start();
	}
}
