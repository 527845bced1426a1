package com.selnerix.droidevo3d.app;

/**
 * On the zoom-in button: zooms in a step.
 */
final class PauseButtonListener extends ZoomMinListener {
	PauseButtonListener(DroidEvoMain main) {
		super(main, ZoomControl.STEP);
	}
}
