/*
 * Keeps the single zoom value of CameraSession.instance inside fixed bounds.
 */
package com.selnerix.droidevo3d.app;

import com.selnerix.droidevo3d.engine.CameraSession;

/**
 * Moves the model nearer (positive) or farther, within sight.
 */
public final class ZoomControl {

	/**
	 * One step of the zoom buttons, the volume keys and a pinch.
	 */
	static final float STEP = 0.7f;

	public static void zoom(float delta) {
		CameraSession session = CameraSession.instance;
		// The sum is clamped to -14 .. GLRenderer.DISTANCE - 1.5; from -13.5, a step of -0.7 gives
		// -14.2, which clamps to -14.
		session.zoom = Math.max(-14f, Math.min(GLRenderer.DISTANCE - 1.5f, session.zoom + delta));
	}
}
