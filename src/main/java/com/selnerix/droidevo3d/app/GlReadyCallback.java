/*
 * Updatable whose update only calls main.scheduleAutoFocus, which starts the cycle that
 * AutoFocusRunnable runs.
 */
package com.selnerix.droidevo3d.app;

/**
 * Once the 3D view's surface exists, the auto focus cycle starts.
 */
final class GlReadyCallback extends Updatable {
	final DroidEvoMain main;

	GlReadyCallback(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void update() {
		main.scheduleAutoFocus();
	}
}
