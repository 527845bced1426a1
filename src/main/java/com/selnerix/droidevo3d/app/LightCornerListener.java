/*
 * Base for the four corner buttons: a tap stores its corner in CameraSession.instance.lightCorner
 * and redraws.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

import com.selnerix.droidevo3d.engine.CameraSession;

/**
 * Puts the light in one corner.
 */
class LightCornerListener implements View.OnClickListener {
	final DroidEvoMain main;
	private final int corner;

	LightCornerListener(DroidEvoMain main, int corner) {
		this.main = main;
		this.corner = corner;
	}

	@Override
	public final void onClick(View v) {
		// onDrawFrame indexes LIGHT_CORNERS with this, so it must be 0 to 3.
		CameraSession.instance.lightCorner = corner;
		main.glSurface.requestRender();
	}
}
