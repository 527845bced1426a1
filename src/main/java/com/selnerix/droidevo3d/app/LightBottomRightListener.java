/*
 * Light button for corner 3, direction (1, -1, 1).
 */
package com.selnerix.droidevo3d.app;

final class LightBottomRightListener extends LightCornerListener {
	LightBottomRightListener(DroidEvoMain main) {
		super(main, 3);
	}
}
