/*
 * Flips glSurface.rotateMode on a tap, stores it so the next start uses it, and swaps the icon:
 * rotate2 for turning, move2 for moving.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

import com.selnerix.droidevo3dlite.R;

/**
 * Switches one-finger drags between turning and moving the model.
 */
final class RotateButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	RotateButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		boolean rotate = !main.glSurface.rotateMode;
		main.glSurface.rotateMode = rotate;
		DroidEvoMain.prefs.setRotateMode(rotate);
		main.rotateButton.setImageResource(rotate ? R.drawable.rotate2 : R.drawable.move2);
	}
}
