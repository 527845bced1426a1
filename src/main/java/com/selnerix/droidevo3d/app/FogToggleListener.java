/*
 * Flips the fog setting on a tap and pushes the new value to every place that shows it.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;
import android.widget.ImageButton;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3dlite.R;

/**
 * Turns the fog on or off: the stored setting, the button, the 3D view and the veil.
 */
final class FogToggleListener implements View.OnClickListener {
	final DroidEvoMain main;
	private final ImageButton fogButton;

	FogToggleListener(DroidEvoMain main, ImageButton fogButton) {
		this.main = main;
		this.fogButton = fogButton;
	}

	@Override
	public final void onClick(View v) {
		// The stored setting decides the new state; the button icon, fogRenderer and focus view
		// then follow it, so they cannot drift apart.
		boolean fog = !DroidEvoMain.prefs.isFogOn();
		DroidEvoMain.prefs.setFogOn(fog);
		fogButton.setImageResource(fog ? R.drawable.fogon : R.drawable.fogoff);
		CameraSession.instance.fogRenderer.setFogEnabled(fog);
		main.autoFocusView.setFogEnabled(fog);
		// Redraw so the fog change shows at once.
		main.glSurface.requestRender();
	}
}
