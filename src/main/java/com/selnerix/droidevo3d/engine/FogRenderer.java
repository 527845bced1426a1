/*
 * apply writes the whole fog state on each call, so a change to the flag shows the next time apply
 * runs. Fog grows linearly from no effect at eye distance 4 to full grey at 10.
 */
package com.selnerix.droidevo3d.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Linear grey fog over the 3D view while it is on.
 */
public final class FogRenderer {

	private static final float[] FOG_COLOR = { 0.85f, 0.85f, 0.85f, 1f };

	private boolean fogEnabled = false;

	public void setFogEnabled(boolean enabled) {
		fogEnabled = enabled;
	}

	public void apply(GL10 gl) {
		if (fogEnabled) {
			gl.glEnable(GL10.GL_FOG);
			gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
			gl.glFogfv(GL10.GL_FOG_COLOR, FOG_COLOR, 0);
			gl.glFogf(GL10.GL_FOG_START, 4f);
			gl.glFogf(GL10.GL_FOG_END, 10f);
		} else {
			gl.glDisable(GL10.GL_FOG);
		}
	}
}
