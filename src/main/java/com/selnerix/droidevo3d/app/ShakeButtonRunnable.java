/*
 * Finds the 3D button in the main screen and plays a short sideways shake on it; when the current
 * layout has no such button, nothing happens.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.selnerix.droidevo3dlite.R;

/**
 * Shakes the 3D button to show where a model is picked.
 */
final class ShakeButtonRunnable implements Runnable {
	final DroidEvoMain main;

	ShakeButtonRunnable(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		View button = main.findViewById(R.id.button_3d1);
		if (button != null) {
			TranslateAnimation shake = new TranslateAnimation(0, 12, 0, 0);
			shake.setDuration(600);
			// CycleInterpolator(4) swings the 12-pixel offset out and back four times within the
			// 600 ms, so the button ends where it started.
			shake.setInterpolator(new CycleInterpolator(4));
			button.startAnimation(shake);
		}
	}
}
