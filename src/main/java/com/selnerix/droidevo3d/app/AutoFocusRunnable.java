/*
 * Runs on main.handler and is queued again through main.scheduleAutoFocus; the focus answer goes
 * to main.autoFocusCallback, and the callbacks schedule the next cycle.
 */
package com.selnerix.droidevo3d.app;

import android.hardware.Camera;

import com.selnerix.droidevo3d.engine.CrashReporter;

/**
 * One auto focus cycle: the frame shows searching while the camera focuses. While the camera is
 * busy the cycle waits its turn; without a camera it ends, and the next GL surface starts it.
 * Only one cycle runs, however many surfaces queued it.
 */
final class AutoFocusRunnable implements Runnable {
	final DroidEvoMain main;

	AutoFocusRunnable(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		// Each new GL surface queues this again; one cycle goes on.
		main.handler.removeCallbacks(this);
		Camera camera = DroidEvoMain.camera;
		// A released camera or a finishing activity ends the chain without rescheduling.
		if (camera == null || main.isFinishing()) {
			return;
		}
		// While main is busy or the preview is stopped, focusing is put off rather than dropped.
		if (main.busy || !main.previewRunning) {
			main.scheduleAutoFocus();
			return;
		}
		main.autoFocusView.setSearching();
		try {
			camera.autoFocus(main.autoFocusCallback);
		} catch (RuntimeException exc) {
			// autoFocus throws when the camera cannot focus now; rescheduling keeps the cycle
			// alive.
			CrashReporter.reportError(exc, "autoFocus");
			main.scheduleAutoFocus();
		}
	}
}
