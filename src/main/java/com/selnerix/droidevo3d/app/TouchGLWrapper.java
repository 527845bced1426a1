/*
 * Returns every GL object it is given unchanged, so the surface view draws with the plain GL.
 */
package com.selnerix.droidevo3d.app;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL;

/**
 * Hands the touch view's GL on as it is.
 */
final class TouchGLWrapper implements GLSurfaceView.GLWrapper {
	final GLTouchSurfaceView view;

	TouchGLWrapper(GLTouchSurfaceView view) {
		this.view = view;
	}

	@Override
	public GL wrap(GL gl) {
		return gl;
	}
}
