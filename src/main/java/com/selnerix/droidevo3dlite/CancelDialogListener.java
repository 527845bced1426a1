/*
 * Starts the given LicenseCheck's splash thread when its dialog is cancelled, so launch goes on
 * without a button press.
 */
package com.selnerix.droidevo3dlite;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	final LicenseCheck activity;

	CancelDialogListener(final LicenseCheck activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface paramDialogInterface) {
		activity.splashThread.start();
	}
}
