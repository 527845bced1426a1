/*
 * Ends every focus cycle: whatever the result, main.scheduleAutoFocus queues the next one, so
 * focusing keeps going while the camera exists.
 */
package com.selnerix.droidevo3d.app;

import android.hardware.Camera;

/**
 * Answers the second try: the frame shows focused on success; the cycle goes on either way.
 */
final class FocusCallback implements Camera.AutoFocusCallback {
	final DroidEvoMain main;

	FocusCallback(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			main.autoFocusView.setFocused();
		}
		main.scheduleAutoFocus();
	}
}
