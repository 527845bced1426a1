/*
 * Holds a message and a Toast duration so that the toast can be shown later by anything that runs
 * a Runnable; run shows it on the held main screen.
 */
package com.selnerix.droidevo3d.app;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final DroidEvoMain main;
	private final String text;
	private final int duration;

	ToastRunnable(DroidEvoMain main, String text, int duration) {
		this.main = main;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public final void run() {
		Toast.makeText(main, text, duration).show();
	}
}
