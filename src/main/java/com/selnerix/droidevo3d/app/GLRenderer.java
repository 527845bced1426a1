/*
 * Renders for a GLSurfaceView from the shared CameraSession.instance: onSurfaceCreated loads
 * images and fixed GL state, onSurfaceChanged sets the viewport and projection and sizes frame,
 * and onDrawFrame applies fog, light, offset, zoom and turn, draws the model and copies the result
 * into frame. The GL thread fills frame while getFrame reads it on another thread, so both lock
 * the renderer. TouchHandler changes the same CameraSession fields that onDrawFrame reads.
 */
package com.selnerix.droidevo3d.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3dlite.ModelRegistry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws CameraSession.instance's model on a transparent background, so the camera picture shows
 * around it, and keeps the last frame for the photo.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

	/**
	 * The model's distance from the eye at zoom 0; zoom moves it nearer.
	 */
	static final float DISTANCE = 6f;

	/**
	 * Vertical view angle in degrees, as gluPerspective takes it; onDrag's move scale uses it too.
	 */
	static final float FIELD_OF_VIEW = 45f;

	/**
	 * Light directions of the four corners, seen from the eye.
	 */
	private static final float[][] LIGHT_CORNERS = { { -1f, 1f, 1f, 0f }, { 1f, 1f, 1f, 0f },
			{ -1f, -1f, 1f, 0f }, { 1f, -1f, 1f, 0f } };

	private static final float[] AMBIENT = { 0.25f, 0.25f, 0.25f, 1f };

	/**
	 * Turns or moves the model with one finger.
	 */
	public static final class TouchHandler {
		public void onDrag(GLRenderer renderer, boolean rotateMode, float x0, float y0, float dx,
				float dy) {
			CameraSession session = CameraSession.instance;
			if (rotateMode) {
				// Half a degree per pixel: a 100-pixel sideways drag turns the model 50 degrees
				// about Y, a vertical drag turns it about X.
				session.turnY += dx * 0.5f;
				session.turnX += dy * 0.5f;
			} else {
				// One pixel moves the model as far as one pixel spans at its distance.
				float scale = (DISTANCE - session.zoom) * 2f
						* (float) Math.tan(Math.toRadians(FIELD_OF_VIEW / 2)) / Math.max(renderer.height, 1);
				// At zoom 0 in a 1000-pixel-high view, 6 × 2 × tan 22.5° ≈ 4.97 units span the
				// height, so a 200-pixel drag moves about 0.99 units. Math.max guards a height of
				// 0.
				session.offsetX += dx * scale;
				// Screen y grows downward and GL y upward, hence the minus.
				session.offsetY -= dy * scale;
			}
		}
	}

	public final TouchHandler touchHandler = new TouchHandler();

	/**
	 * Told once the surface is created.
	 */
	Updatable renderCallback;

	private final Context context;

	int width, height;

	/**
	 * The last frame as GL read it: RGBA rows from the bottom up, read as little-endian ints.
	 */
	private ByteBuffer frame;

	public GLRenderer(Context context) {
		this.context = context;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs for each new GL context, whose textures are gone, so images load again here.
		ModelRegistry.loadAssetImages(gl, context);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// NORMALIZE keeps normals unit length for lighting; COLOR_MATERIAL lets vertex colours act
		// as the lit material.
		gl.glEnable(GL10.GL_NORMALIZE);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		gl.glShadeModel(GL10.GL_SMOOTH);
		if (renderCallback != null) {
			renderCallback.update();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		synchronized (this) {
			frame = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
		}
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The model sits 6 - zoom units from the eye, so its centre stays between the near 0.5 and
		// far 50 planes only for zoom from -44 to 5.5.
		GLU.gluPerspective(gl, FIELD_OF_VIEW, (float) width / Math.max(height, 1), 0.5f, 50f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		CameraSession session = CameraSession.instance;
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		session.fogRenderer.apply(gl);
		gl.glLoadIdentity();
		if (session.modelLit) {
			float level = session.lightLevel;
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glEnable(GL10.GL_LIGHT0);
			// Set after the identity load and before the model moves, so the light stays fixed to
			// the eye while the model turns; w 0 makes it directional. lightCorner must be 0 to 3.
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, LIGHT_CORNERS[session.lightCorner], 0);
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, new float[] { level, level, level, 1f }, 0);
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, AMBIENT, 0);
		} else {
			gl.glDisable(GL10.GL_LIGHTING);
		}
		// Rotations after the translate turn the model about its own centre, not about the eye.
		gl.glTranslatef(session.offsetX, session.offsetY, session.zoom - DISTANCE);
		gl.glRotatef(session.turnX, 1f, 0f, 0f);
		gl.glRotatef(session.turnY, 0f, 1f, 0f);
		if (session.model != null) {
			session.model.draw(gl);
		}
		session.frameDrawn();
		synchronized (this) {
			if (frame != null) {
				// The read fills from position 0 every frame; the lock keeps getFrame from seeing
				// a half-written or replaced buffer.
				frame.position(0);
				gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, frame);
			}
		}
	}

	/**
	 * The last drawn frame, or null before the first one.
	 */
	public synchronized Bitmap getFrame() {
		if (frame == null) {
			return null;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// GL's row 0 is the bottom, so rows are flipped: with height 720, bitmap row 0
				// reads GL row 719.
				int p = frame.getInt(((height - 1 - y) * width + x) * 4);
				// ABGR to Android's ARGB.
				pixels[y * width + x] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
