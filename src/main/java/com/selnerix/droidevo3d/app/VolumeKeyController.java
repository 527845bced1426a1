/*
 * Both handlers move the shared zoom by one ZoomControl.STEP through ZoomControl.zoom, which
 * clamps it; neither handler asks the view to redraw.
 */
package com.selnerix.droidevo3d.app;

/**
 * The volume keys zoom the 3D view: up brings the model nearer, down moves it away.
 */
public final class VolumeKeyController {

	public void onVolumeUp() {
		ZoomControl.zoom(ZoomControl.STEP);
	}

	public void onVolumeDown() {
		ZoomControl.zoom(-ZoomControl.STEP);
	}
}
