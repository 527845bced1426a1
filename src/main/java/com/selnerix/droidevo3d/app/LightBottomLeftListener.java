/*
 * Light button for corner 2, direction (-1, -1, 1).
 */
package com.selnerix.droidevo3d.app;

final class LightBottomLeftListener extends LightCornerListener {
	LightBottomLeftListener(DroidEvoMain main) {
		super(main, 2);
	}
}
