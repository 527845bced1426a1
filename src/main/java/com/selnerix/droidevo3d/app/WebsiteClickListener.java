/*
 * Opens the fixed website address in whatever app handles a view intent for it.
 */
package com.selnerix.droidevo3d.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnerix.droidevo3d.engine.CrashReporter;

final class WebsiteClickListener implements View.OnClickListener {
	static final String WEBSITE = "http://www.selnerix.example";

	final DroidEvoMain main;

	WebsiteClickListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		// Any failure to start that app, such as a device with no handler for the intent, goes to
		// CrashReporter instead of escaping the click.
		try {
			main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE)));
		} catch (Exception exc) {
			CrashReporter.reportError(exc);
		}
	}
}
