/*
 * Static helpers: a check for API level 16 or later, share text with a market link to this package
 * appended, and opening a market page by package name.
 */
package com.selnerix.droidevo3d.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3dlite.R;

public final class AppUtils {

	/**
	 * The full version's package.
	 */
	static final String FULL_VERSION = "com.selnerix.droidevo3d";

	public static boolean isApi16OrAbove() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static String getShareText(DroidEvoMain main) {
		return main.loadString(R.string.sharetext) + " market://details?id=" + main.getPackageName();
	}

	/**
	 * Opens the market page of the given package.
	 */
	static void openMarket(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (Exception exc) {
			// startActivity throws when no installed app handles market links; the error is
			// reported and a short toast shown instead of a crash.
			CrashReporter.reportError(exc);
			Toast.makeText(activity, "Unable to Open Market, App not Found", Toast.LENGTH_SHORT).show();
		}
	}
}
