/*
 * MessageDialog with Yes and No labels: Yes runs the task given to setListener, No only closes.
 */
package com.selnerix.droidevo3d.app;

import android.content.Context;

import com.selnerix.droidevo3dlite.R;

/**
 * Asks Yes / No before the app closes.
 */
public final class ClosePromptDialog extends MessageDialog {
	public ClosePromptDialog(Context context) {
		super(context, R.string.yes, R.string.no);
	}
}
