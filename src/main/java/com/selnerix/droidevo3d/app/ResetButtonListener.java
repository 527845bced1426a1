/*
 * Shows main's managed dialog id 2 through Activity.showDialog, which builds it once and reuses
 * it.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

final class ResetButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	ResetButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		main.showDialog(2);
	}
}
