/*
 * Reuses ZoomMinListener's click handling with the positive step, so a click zooms in and redraws.
 */
package com.selnerix.droidevo3d.app;

/**
 * On the zoom-in button: zooms in a step.
 */
final class ZoomMaxListener extends ZoomMinListener {
	ZoomMaxListener(DroidEvoMain main) {
		super(main, ZoomControl.STEP);
	}
}
