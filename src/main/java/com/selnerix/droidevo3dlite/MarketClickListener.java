/*
 * When clicked, opens a store details page through an ACTION_VIEW intent. If it cannot be started,
 * the error is printed and swallowed, and no splash thread is started.
 */
package com.selnerix.droidevo3dlite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketClickListener implements View.OnClickListener {
	final LicenseCheck activity;

	MarketClickListener(final LicenseCheck activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.example.arcamera3dii")));
		} catch (final Exception e2) {
			e2.printStackTrace();
		}
	}
}
