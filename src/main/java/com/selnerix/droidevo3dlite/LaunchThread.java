/*
 * Runs the splash delay off the UI thread: it steps LicenseCheck's progress bar, pauses up to 300
 * ms, then opens DroidEvoMain and finishes the activity. The activity's waiting flag is true only
 * during the pause.
 */
package com.selnerix.droidevo3dlite;

import android.content.Intent;

import com.selnerix.droidevo3d.app.DroidEvoMain;

final class LaunchThread extends Thread {
	final LicenseCheck activity;

	LaunchThread(final LicenseCheck activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		activity.waiting = true;
		Thread.setDefaultUncaughtExceptionHandler(activity.exceptionHandler);
		try {
			if (activity.progressBar != null) {
				activity.progressBar.setProgress(40);
			}
			// wait needs this thread's own monitor; LicenseCheck.onTouchEvent locks the same
			// object to notify it and end the pause early.
			synchronized (this) {
				wait(300);
				if (activity.progressBar != null) {
					activity.progressBar.setProgress(60);
				}
			}
		} catch (final InterruptedException ex) {
		}
		activity.waiting = false;
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(90);
		}
		System.gc();
		activity.startActivity(new Intent(activity, DroidEvoMain.class));
		activity.finish();
	}
}
