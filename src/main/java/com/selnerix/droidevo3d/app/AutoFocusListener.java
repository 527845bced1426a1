package com.selnerix.droidevo3d.app;

import android.hardware.Camera;

import com.selnerix.droidevo3d.engine.CrashReporter;

/**
 * Focused: the frame shows it and the next cycle is queued. Failed: one more try, answered by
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
			main.autoFocusView.setFocused();
			main.scheduleAutoFocus();
			return;
		}
		try {
			camera.autoFocus(main.focusCallback);
		} catch (RuntimeException exc) {
			CrashReporter.reportError(exc, "autoFocus retry");
			main.scheduleAutoFocus();
		}
	}
}
