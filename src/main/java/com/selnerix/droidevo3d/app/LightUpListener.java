/*
 * Adds step to CameraSession.instance.lightLevel on a tap, kept within 0 to 1, and redraws.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

import com.selnerix.droidevo3d.engine.CameraSession;

/**
 * Raises the light's level a step, up to full.
 */
class LightUpListener implements View.OnClickListener {
	final DroidEvoMain main;
	private final float step;

	LightUpListener(DroidEvoMain main) {
		this(main, 0.1f);
	}

	LightUpListener(DroidEvoMain main, float step) {
		this.main = main;
		this.step = step;
	}

	@Override
	public final void onClick(View v) {
		CameraSession session = CameraSession.instance;
		// For example 0.95 + 0.1 = 1.05 is clamped to 1; GLRenderer uses the level as the diffuse
		// strength.
		session.lightLevel = Math.max(0f, Math.min(1f, session.lightLevel + step));
		main.glSurface.requestRender();
	}
}
