/*
 * Click listener for the banner; openMarket handles a missing market app.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

/**
 * The banner opens the market page of the full version.
 */
final class OpenStoreListener implements View.OnClickListener {
	final DroidEvoMain main;

	OpenStoreListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.openMarket(main, AppUtils.FULL_VERSION);
	}
}
