/*
 * Lets an on-screen button do what the menu key does.
 */
package com.selnerix.droidevo3d.app;

import android.view.KeyEvent;
import android.view.View;

/**
 * Flips the toolbars as the menu key does.
 */
final class ConfigButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	ConfigButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		// A made-up key-up event for KEYCODE_MENU sends the tap down the same onKeyUp path as the
		// hardware key.
		main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}
}
