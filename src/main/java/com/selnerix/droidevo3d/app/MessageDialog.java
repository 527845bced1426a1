/*
 * AlertDialog that answers its own two buttons: both go to onClick, which runs the Task from
 * setListener only for the positive one. Subclasses change the labels through the protected
 * constructor or override onClick.
 */
package com.selnerix.droidevo3d.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with OK and Cancel; OK runs the listener's task.
 */
public class MessageDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private Task listener;

	public MessageDialog(Context context) {
		this(context, android.R.string.ok, android.R.string.cancel);
	}

	protected MessageDialog(Context context, int okText, int cancelText) {
		super(context);
		setButton(BUTTON_POSITIVE, context.getString(okText), this);
		setButton(BUTTON_NEGATIVE, context.getString(cancelText), this);
	}

	public final void setListener(Task listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For the negative button or with no task set, nothing runs and the dialog just closes.
		if (which == BUTTON_POSITIVE && listener != null) {
			listener.execute();
		}
	}
}
