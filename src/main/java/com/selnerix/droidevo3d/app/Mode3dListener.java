/*
 * Forwards each tap on the 3D button to DroidEvoMain.showSelectDialog.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

/**
 * The 3D button opens the list of models.
 */
final class Mode3dListener implements View.OnClickListener {
	final DroidEvoMain main;

	Mode3dListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		DroidEvoMain.showSelectDialog(main);
	}
}
