/*
 * Title-less dialog in the ardialog style, filled from the infodialog layout.
 */
package com.selnerix.droidevo3d.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.selnerix.droidevo3dlite.R;

/**
 * How to use the app, with the feedback link and the web button.
 */
public final class InfoDialog extends Dialog {
	public InfoDialog(Context context) {
		super(context, R.style.ardialog);
		// The platform throws if a window feature is requested after content is added, so this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infodialog);
	}
}
