/*
 * PictureSaveThread posts this to main.handler when saving ends, whether or not it worked, so it
 * runs on the UI thread.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

/**
 * After a photo: input is unblocked, the preview runs again and, once a photo exists, share and
 * gallery show.
 */
final class PictureDoneRunnable implements Runnable {
	final DroidEvoMain main;

	PictureDoneRunnable(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		main.busyTask = null;
		DroidEvoMain.clearCapturing(main);
		main.setBusy(false);
		// The camera may be gone by the time saving ends; then the preview is not restarted.
		if (DroidEvoMain.camera != null) {
			main.startPreview();
		}
		// INVISIBLE keeps the buttons' space in the layout while hidden.
		int visibility = main.lastImagePath != null ? View.VISIBLE : View.INVISIBLE;
		main.shareButton.setVisibility(visibility);
		main.galleryButton.setVisibility(visibility);
	}
}
