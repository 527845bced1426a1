/*
 * Calls release on the shared CameraSession, then asks the 3D view to redraw so the change shows
 * at once.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

import com.selnerix.droidevo3d.engine.CameraSession;

/**
 * Drops the model from the 3D view.
 */
final class DeleteButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	DeleteButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		CameraSession.instance.release();
		main.glSurface.requestRender();
	}
}
