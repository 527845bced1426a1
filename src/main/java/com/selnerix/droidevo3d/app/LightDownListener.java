/*
 * LightUpListener with step -0.1; its clamp stops the level at 0.
 */
package com.selnerix.droidevo3d.app;

/**
 * Lowers the light's level a step, down to dark.
 */
final class LightDownListener extends LightUpListener {
	LightDownListener(DroidEvoMain main) {
		super(main, -0.1f);
	}
}
