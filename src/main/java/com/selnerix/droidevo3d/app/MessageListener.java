/*
 * CrashReporter.ErrorListener that forwards each message to main.postToast as a long toast.
 */
package com.selnerix.droidevo3d.app;

import android.widget.Toast;

import com.selnerix.droidevo3d.engine.CrashReporter;

/**
 * Shows the errors that CrashReporter hands on as toasts.
 */
final class MessageListener implements CrashReporter.ErrorListener {
	final DroidEvoMain main;

	MessageListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onError(String message) {
		main.postToast(message, Toast.LENGTH_LONG);
	}
}
