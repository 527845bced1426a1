/*
 * Posted runnable whose only step is DroidEvoMain.scheduleInitLayout for the activity it was built
 * with.
 */
package com.selnerix.droidevo3d.app;

/**
 * Rebuilds the layout, then resumes the 3D view after a short wait.
 */
final class DeferredUpdateRunnable implements Runnable {
	final DroidEvoMain main;

	DeferredUpdateRunnable(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		DroidEvoMain.scheduleInitLayout(main);
	}
}
