/*
 * Click listener that passes the share request to DroidEvoMain.shareImage for the screen it holds.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

final class ShareButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	ShareButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		DroidEvoMain.shareImage(main);
	}
}
