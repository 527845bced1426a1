/*
 * MessageDialog asking with resetmessage; its onClick override runs only the Updatable given at
 * construction, so a task set through setListener never runs.
 */
package com.selnerix.droidevo3d.app;

import android.content.Context;
import android.content.DialogInterface;

import com.selnerix.droidevo3dlite.R;

/**
 * Asks before the 3D view is put back to its start; OK updates the callback.
 */
public final class ResetDialog extends MessageDialog {
	private final Updatable callback;

	public ResetDialog(Context context, Updatable callback) {
		super(context);
		this.callback = callback;
		setMessage(context.getString(R.string.resetmessage));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			callback.update();
		}
	}
}
