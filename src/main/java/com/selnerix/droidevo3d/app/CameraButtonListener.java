/*
 * Forwards each tap on the camera button to main.takePhoto.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

final class CameraButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	CameraButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		main.takePhoto();
	}
}
