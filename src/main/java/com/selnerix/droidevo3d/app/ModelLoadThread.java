/*
 * Worker thread for ModelRegistry.loadItem, holding the spinner it must close. The constructor
 * marks glSurface as loading; onDismiss clears that mark and main.loadTask, then calls
 * main.resume3D.
 */
package com.selnerix.droidevo3d.app;

import android.app.Dialog;
import android.content.DialogInterface;

import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3dlite.ModelRegistry;

/**
 * Loads a model off the UI thread while the spinner shows. Closing the spinner hands back to the
 * UI thread, which clears loadTask and brings the 3D view back.
 */
final class ModelLoadThread extends Thread implements DialogInterface.OnDismissListener {
	final DroidEvoMain main;
	private final Dialog dialog;
	private final int model;

	ModelLoadThread(DroidEvoMain main, Dialog dialog, int model) {
		this.main = main;
		this.dialog = dialog;
		this.model = model;
		// Set before the thread starts, so the dismiss that ends run always reaches onDismiss.
		dialog.setOnDismissListener(this);
		if (main.glSurface != null) {
			main.glSurface.isLoading = true;
		}
	}

	@Override
	public final void run() {
		try {
			ModelRegistry.loadItem(model);
		} catch (Exception exc) {
			// A failed load is only reported; dismiss still runs, so the spinner never stays up.
			CrashReporter.reportError(exc, "loadItem");
		}
		dialog.dismiss();
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		main.loadTask = null;
		if (main.glSurface != null) {
			main.glSurface.isLoading = false;
		}
		main.resume3D();
	}
}
