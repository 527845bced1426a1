/*
 * Updatable that calls reset on the shared CameraSession and asks the 3D view to redraw so the
 * reset shows at once.
 */
package com.selnerix.droidevo3d.app;

import com.selnerix.droidevo3d.engine.CameraSession;

/**
 * Puts the model's turn, offset and zoom back and redraws.
 */
final class ResetRenderCallback extends Updatable {
	final DroidEvoMain main;

	ResetRenderCallback(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void update() {
		CameraSession.instance.reset();
		main.glSurface.requestRender();
	}
}
