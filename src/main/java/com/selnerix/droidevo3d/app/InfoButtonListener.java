/*
 * Opens the info dialog and sets main.infoShown, which DialogDismissListener clears on dismiss.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

final class InfoButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	InfoButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		DroidEvoMain.showInfoDialog(main);
		main.infoShown = true;
	}
}
