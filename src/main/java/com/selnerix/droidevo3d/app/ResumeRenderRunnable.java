/*
 * Runs on main.handler; a failure anywhere is reported but still unblocks input.
 */
package com.selnerix.droidevo3d.app;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3d.engine.CrashReporter;

/**
 * The resume that initLayoutDelayed does at once, done after its wait: the 3D view renders
 * again, input is unblocked and, with nothing new to draw, the 3D button is shaken as a hint.
 */
final class ResumeRenderRunnable implements Runnable {
	final DroidEvoMain main;

	ResumeRenderRunnable(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		try {
			main.glSurface.onResume();
			main.setBusy(false);
			// ShakeButtonRunnable is posted 500 ms later, only when getPendingFrames is 0 or less.
			if (CameraSession.instance.getPendingFrames() <= 0) {
				main.handler.postDelayed(new ShakeButtonRunnable(main), 500);
			}
		} catch (Exception exc) {
			// Unblocked here too, so a failed resume never leaves input blocked.
			main.setBusy(false);
			CrashReporter.reportError(exc);
		}
	}
}
