/*
 * Clears main.infoShown on dismiss, the flag that InfoButtonListener sets when it opens the info
 * dialog.
 */
package com.selnerix.droidevo3d.app;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final DroidEvoMain main;

	DialogDismissListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		main.infoShown = false;
	}
}
