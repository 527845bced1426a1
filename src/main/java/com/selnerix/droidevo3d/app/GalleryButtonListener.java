/*
 * Forwards each tap on the gallery button to DroidEvoMain.openGallery.
 */
package com.selnerix.droidevo3d.app;

import android.view.View;

final class GalleryButtonListener implements View.OnClickListener {
	final DroidEvoMain main;

	GalleryButtonListener(DroidEvoMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		DroidEvoMain.openGallery(main);
	}
}
