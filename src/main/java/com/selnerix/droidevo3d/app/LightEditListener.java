package com.selnerix.droidevo3d.app;

import android.view.View;

import com.selnerix.droidevo3dlite.R;

/**
 * Shows the light buttons, or hides them when they show.
 */
final class LightEditListener implements View.OnClickListener {
	/**
	 * The four corner buttons and the two level buttons, shown and hidden together.
	 */
	private static final int[] LIGHT_BUTTONS = { R.id.lightTopLeft, R.id.lightTopRight,
			R.id.lightBottomLeft, R.id.lightBottomRight, R.id.button_lightup, R.id.button_lightdown };

	final DroidEvoMain main;

	LightEditListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		// The new state comes from button_lightup alone: if it is visible all six become GONE,
		// else all VISIBLE, so they line up again even if they differed.
		int visibility = main.findViewById(R.id.button_lightup).getVisibility() == View.VISIBLE
				? View.GONE : View.VISIBLE;
		for (int id : LIGHT_BUTTONS) {
			main.findViewById(id).setVisibility(visibility);
		}
	}
}
