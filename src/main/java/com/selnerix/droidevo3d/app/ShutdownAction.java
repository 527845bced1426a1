/*
 * execute releases the camera through DroidEvoMain before it finishes that screen, in that order.
 */
package com.selnerix.droidevo3d.app;

/**
 * Releases the camera and closes the main screen.
 */
final class ShutdownAction implements Task {
	final DroidEvoMain main;

	ShutdownAction(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void execute() {
		DroidEvoMain.releaseCameraFully(main);
		main.finish();
	}
}
