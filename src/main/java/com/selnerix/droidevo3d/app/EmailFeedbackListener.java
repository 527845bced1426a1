/*
 * Starts a mail app with the feedback address and a subject made of the app name plus
 * AppInfo.versionInfo.
 */
package com.selnerix.droidevo3d.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3dlite.R;

/**
 * Writes a feedback mail, its subject naming the app and its version.
 */
final class EmailFeedbackListener implements View.OnClickListener {
	static final String FEEDBACK_ADDRESS = "feedback@selnerix.example";

	final DroidEvoMain main;

	EmailFeedbackListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		try {
			// SENDTO with a mailto URI limits the choice to mail apps.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
			intent.putExtra(Intent.EXTRA_SUBJECT, main.loadString(R.string.app_name) + " " + AppInfo.versionInfo);
			main.startActivity(intent);
		} catch (Exception exc) {
			// With no mail app startActivity throws; the error is only reported, so the tap does
			// nothing visible.
			CrashReporter.reportError(exc);
		}
	}
}
