/*
 * MessageDialog with OK and Cancel whose body is one EditText; getText reads its current contents
 * for the OK task.
 */
package com.selnerix.droidevo3d.app;

import android.content.Context;
import android.widget.EditText;

import com.selnerix.droidevo3dlite.R;

/**
 * Asks for the comics text.
 */
public final class InputDialog extends MessageDialog {
	private final EditText input;

	public InputDialog(Context context) {
		super(context);
		input = new EditText(context);
		input.setHint(R.string.comicshint);
		setView(input);
	}

	public final String getText() {
		return input.getText().toString();
	}
}
