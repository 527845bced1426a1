/*
 * Light button for corner 1, direction (1, 1, 1).
 */
package com.selnerix.droidevo3d.app;

final class LightTopRightListener extends LightCornerListener {
	LightTopRightListener(DroidEvoMain main) {
		super(main, 1);
	}
}
