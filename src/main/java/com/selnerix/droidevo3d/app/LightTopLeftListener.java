/*
 * Light button for corner 0, direction (-1, 1, 1).
 */
package com.selnerix.droidevo3d.app;

final class LightTopLeftListener extends LightCornerListener {
	LightTopLeftListener(DroidEvoMain main) {
		super(main, 0);
	}
}
