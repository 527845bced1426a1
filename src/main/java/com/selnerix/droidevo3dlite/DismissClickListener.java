/*
 * Handles a button click by closing the given dialog and then starting the LicenseCheck splash
 * thread, which goes on to launch.
 */
package com.selnerix.droidevo3dlite;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final LicenseCheck activity;

	DismissClickListener(final LicenseCheck activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(final View v) {
		dialog.dismiss();
		activity.splashThread.start();
	}
}
