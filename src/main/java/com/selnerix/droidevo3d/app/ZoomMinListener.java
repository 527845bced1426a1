/*
 * Applies a fixed zoom step on each click, then asks the main screen's GL surface to render; the
 * one-argument constructor gives the zoom-out step, the two-argument constructor any step.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

/**
 * Zooms out a step.
 */
class ZoomMinListener implements View.OnClickListener {
	final DroidEvoMain main;
	private final float step;

	ZoomMinListener(DroidEvoMain main) {
		this(main, -ZoomControl.STEP);
	}

	ZoomMinListener(DroidEvoMain main, float step) {
		this.main = main;
		this.step = step;
	}

	@Override
	public final void onClick(View v) {
		ZoomControl.zoom(step);
		main.glSurface.requestRender();
	}
}
