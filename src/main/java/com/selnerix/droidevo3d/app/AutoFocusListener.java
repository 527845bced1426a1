/*
 * First answer to the focus request that AutoFocusRunnable makes; the retry's answer goes to
 * FocusCallback, which ends each cycle by scheduling the next.
 */
package com.selnerix.droidevo3d.app;

import android.hardware.Camera;

import com.selnerix.droidevo3d.engine.CrashReporter;

/**
 * Focused: answered as focusCallback answers the retry. Failed: one more try, answered by
 * focusCallback.
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {
	final DroidEvoMain main;

	AutoFocusListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			main.focusCallback.onAutoFocus(true, camera);
			return;
		}
		try {
			camera.autoFocus(main.focusCallback);
		} catch (RuntimeException exc) {
			// A retry that throws means no callback will come, so the cycle is scheduled here, or
			// auto focus would stop for good.
			CrashReporter.reportError(exc, "autoFocus retry");
			main.scheduleAutoFocus();
		}
	}
}
