/*
 * Drives the 3D view of a started main screen through its renderer, touch input, zoom and light
 * buttons, fog toggle and volume keys. Each check reads one of two things: the fields of the
 * single static camera session, or the calls that a recording GL collects. Each recorded call is
 * an array that holds the method name first and then its arguments. The session is shared by every
 * test, so the values a test reads are the ones the view wrote into it.
 */
package com.selnerix.droidevo3d.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3d.engine.SceneModel;
import com.selnerix.droidevo3dlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLViewTest {
	/**
	 * This is the one session that the renderer and the controls both read and write. Tests set
	 * its fields directly to steer the next frame.
	 */
	private static final CameraSession session = CameraSession.instance;

	/**
	 * Renders one frame through the surface's own renderer into a fresh recording GL and returns
	 * the calls in the order they were made.
	 */
	private static List<Object[]> drawFrame(DroidEvoMain main) {
		List<Object[]> calls = new ArrayList<Object[]>();
		main.glSurface.renderer.onDrawFrame(Screens.recordingGl(calls));
		return calls;
	}

	/**
	 * Returns true if any recorded glEnable call has the given capability. The method name sits at
	 * call[0], so the capability is at call[1].
	 */
	private static boolean enabled(List<Object[]> calls, int capability) {
		for (Object[] call : Screens.named(calls, "glEnable")) {
			if (call[1].equals(capability)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void rendererLoadsTexturesCallsBackAndDrawsTheModel() {
		DroidEvoMain main = Screens.start();
		GLRenderer renderer = main.glSurface.renderer;
		// An array, so that the anonymous callback can flip the flag.
		final boolean[] ready = { false };
		main.glSurface.setRenderCallback(new Updatable() {
			@Override
			public void update() {
				ready[0] = true;
			}
		});
		List<Object[]> calls = new ArrayList<Object[]>();
		GL10 gl = Screens.recordingGl(calls);
		// Creating the surface must upload at least four asset pictures and then run the render
		// callback, which is what sets the flag.
		renderer.onSurfaceCreated(gl, null);
		assertTrue("the asset pictures", Screens.named(calls, "glGenTextures").size() >= 4);
		assertTrue(ready[0]);
		// For this surface, the wrapper hands back the very same GL object rather than wrapping
		// it.
		assertSame(gl, new TouchGLWrapper(main.glSurface).wrap(gl));

		calls.clear();
		// A resize first sets a viewport over the whole window, then issues exactly one
		// perspective frustum.
		renderer.onSurfaceChanged(gl, 800, 480);
		assertArrayEquals(new Object[] { "glViewport", 0, 0, 800, 480 }, calls.get(0));
		assertEquals(1, Screens.named(calls, "glFrustumf").size());

		SceneModel model = new SceneModel();
		model.loadDefault();
		session.setModel(model);
		session.turnY = 30f;
		session.offsetX = 0.5f;
		session.zoom = 2f;
		session.modelLit = false;
		// With zoom 2 the model is drawn at z -4, shifted by the session's x offset of 0.5. The
		// second rotation turns 30 degrees about the Y axis. The default model is one triangle
		// batch of 24 vertices.
		calls = drawFrame(main);
		assertArrayEquals(new Object[] { "glClearColor", 0f, 0f, 0f, 0f }, calls.get(0));
		assertArrayEquals(new Object[] { "glTranslatef", 0.5f, 0f, -4f }, Screens.named(calls, "glTranslatef").get(0));
		assertArrayEquals(new Object[] { "glRotatef", 30f, 0f, 1f, 0f }, Screens.named(calls, "glRotatef").get(1));
		assertArrayEquals(new Object[] { "glDrawArrays", GL10.GL_TRIANGLES, 0, 24 }, Screens.named(calls, "glDrawArrays").get(0));
		assertFalse(enabled(calls, GL10.GL_LIGHTING));
		assertFalse(enabled(calls, GL10.GL_FOG));
		// Drawing a frame uses up every pending frame request.
		assertEquals(0, session.getPendingFrames());

		session.modelLit = true;
		// Corner 3 puts the light at (1, -1, 1) with w 0, which makes it a directional light.
		// Level 0.5 becomes the grey (0.5, 0.5, 0.5, 1) passed in the second glLightfv call.
		session.lightCorner = 3;
		session.lightLevel = 0.5f;
		calls = drawFrame(main);
		assertTrue(enabled(calls, GL10.GL_LIGHTING));
		Object[] position = Screens.named(calls, "glLightfv").get(0);
		assertArrayEquals(new float[] { 1f, -1f, 1f, 0f }, (float[]) position[3], 0f);
		assertArrayEquals(new float[] { 0.5f, 0.5f, 0.5f, 1f }, (float[]) Screens.named(calls, "glLightfv").get(1)[3], 0f);
	}

	/**
	 * Sends one touch event with a pointer for each x,y pair, with pointer ids 0, 1, ... in pair
	 * order. The event goes straight to the surface's touch handler rather than through the view
	 * tree.
	 */
	private static void touch(DroidEvoMain main, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		main.glSurface.onTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords,
				0, 0, 1f, 1f, 0, 0, 0, 0));
	}

	@Test
	public void oneFingerTurnsOrMovesAndTwoFingersZoom() {
		DroidEvoMain main = Screens.start();
		// The resize gives the view height of 480 pixels that the move-mode offset is scaled by.
		main.glSurface.renderer.onSurfaceChanged(Screens.recordingGl(new ArrayList<Object[]>()), 800, 480);
		assertTrue("rotate mode by default", main.glSurface.rotateMode);
		// In rotate mode, a drag of (40, 20) pixels gives turnY 20 and turnX 10. That is half a
		// degree per pixel, with horizontal motion turning about Y.
		touch(main, MotionEvent.ACTION_DOWN, 100, 100);
		touch(main, MotionEvent.ACTION_MOVE, 140, 120);
		assertEquals(20f, session.turnY, 0.001f);
		assertEquals(10f, session.turnX, 0.001f);
		touch(main, MotionEvent.ACTION_UP, 140, 120);

		ImageButton rotate = (ImageButton) main.findViewById(R.id.toggleButtonRotate);
		// The click turns on move mode, swaps the icon and stores the choice in the preferences.
		rotate.performClick();
		assertFalse(main.glSurface.rotateMode);
		assertEquals(R.drawable.move2, shadowOf(rotate.getDrawable()).getCreatedFromResId());
		assertFalse(DroidEvoMain.prefs.isRotateMode());
		touch(main, MotionEvent.ACTION_DOWN, 100, 100);
		// A 48 pixel drag down moves the model by 48/480 of the visible height: -48 * 6 * 2 *
		// tan(22.5°) / 480, about -0.497. The value is negative because screen y grows downward,
		// and turnY keeps its earlier 20.
		touch(main, MotionEvent.ACTION_MOVE, 100, 148);
		assertEquals(20f, session.turnY, 0.001f);
		assertEquals(-48 * 6 * 2 * Math.tan(Math.toRadians(22.5)) / 480, session.offsetY, 0.001);

		// A second finger goes down at pointer index 1, 100 pixels from the first. Spreading to
		// 200 apart adds one zoom STEP, and closing to 50 apart brings the zoom back to 0.
		touch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(main, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		assertEquals(ZoomControl.STEP, session.zoom, 0.001f);
		touch(main, MotionEvent.ACTION_MOVE, 100, 100, 150, 100);
		assertEquals(0f, session.zoom, 0.001f);
	}

	@Test
	public void zoomButtonsAndVolumeKeysStepTheZoom() {
		DroidEvoMain main = Screens.start();
		// Two steps in and one step out leave one STEP.
		main.findViewById(R.id.btnZoomMax).performClick();
		main.findViewById(R.id.btnZoomMax).performClick();
		main.findViewById(R.id.btnZoomMin).performClick();
		assertEquals(ZoomControl.STEP, session.zoom, 0.001f);

		// Volume up counts on key release and volume down on key press. Both events are reported
		// as handled.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(2 * ZoomControl.STEP, session.zoom, 0.001f);
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(ZoomControl.STEP, session.zoom, 0.001f);
		// Forty steps run far past the limit, so the zoom stops 1.5 short of the renderer's
		// DISTANCE.
		for (int i = 0; i < 40; i++) {
			main.volumeController.onVolumeUp();
		}
		assertEquals("the model stays in front of the eye", GLRenderer.DISTANCE - 1.5f, session.zoom, 0.001f);

		// While the screen is busy the key is still consumed, but the zoom does not change.
		main.setBusy(true);
		assertTrue("consumed while input is blocked", main.dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(GLRenderer.DISTANCE - 1.5f, session.zoom, 0.001f);
	}

	@Test
	public void lightButtonsPlaceAndLevelTheLight() {
		DroidEvoMain main = Screens.start();
		View up = main.findViewById(R.id.button_lightup);
		// The light controls start hidden. The edit button shows the four corner buttons together
		// with the level buttons.
		assertEquals(View.GONE, up.getVisibility());
		main.findViewById(R.id.button_lightEdit).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lightBottomLeft).getVisibility());
		assertEquals(View.VISIBLE, up.getVisibility());

		int[] corners = { R.id.lightTopLeft, R.id.lightTopRight, R.id.lightBottomLeft, R.id.lightBottomRight };
		// The corner buttons map, in array order, to corners 0 to 3: top-left, top-right,
		// bottom-left, bottom-right.
		for (int corner = 3; corner >= 0; corner--) {
			main.findViewById(corners[corner]).performClick();
			assertEquals(corner, session.lightCorner);
		}
		// Three steps up end at 1, and one step down gives 0.9, so each step is 0.1.
		up.performClick();
		up.performClick();
		up.performClick();
		assertEquals(1f, session.lightLevel, 0.001f);
		main.findViewById(R.id.button_lightdown).performClick();
		assertEquals(0.9f, session.lightLevel, 0.001f);

		// A second click on the edit button hides the corner buttons again.
		main.findViewById(R.id.button_lightEdit).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.lightTopRight).getVisibility());
	}

	@Test
	public void fogButtonFlipsFogEverywhere() {
		DroidEvoMain main = Screens.start();
		ImageButton fog = (ImageButton) main.findViewById(R.id.togglebuttonfog);
		// Laying the focus view out at 10 by 10 lets it draw into this small bitmap.
		Bitmap veil = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		main.autoFocusView.layout(0, 0, 10, 10);
		// Turning fog on swaps the icon, stores the setting and enables GL_FOG in the next frame.
		// It also makes the focus view paint a non-transparent centre pixel.
		fog.performClick();
		assertEquals(R.drawable.fogon, shadowOf(fog.getDrawable()).getCreatedFromResId());
		assertTrue(DroidEvoMain.prefs.isFogOn());
		assertTrue(enabled(drawFrame(main), GL10.GL_FOG));
		main.autoFocusView.draw(new Canvas(veil));
		assertNotEquals(0, veil.getPixel(5, 5));

		// Turning fog off undoes the icon, the stored setting and the GL state.
		fog.performClick();
		assertEquals(R.drawable.fogoff, shadowOf(fog.getDrawable()).getCreatedFromResId());
		assertFalse(DroidEvoMain.prefs.isFogOn());
		assertFalse(enabled(drawFrame(main), GL10.GL_FOG));
	}

	@Test
	public void resetPutsTheViewBackAndDeleteDropsTheModel() {
		DroidEvoMain main = Screens.start();
		session.turnX = 10f;
		session.offsetY = 1f;
		session.zoom = 2f;
		session.lightCorner = 2;
		// Reset first asks through a dialog. Turn, offset and zoom are zeroed only after the
		// positive button is clicked and the main looper has run; the light corner is left alone.
		main.findViewById(R.id.resetButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ResetDialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(0f, session.turnX + session.offsetY + session.zoom, 0f);
		assertEquals("the light stays", 2, session.lightCorner);

		session.setModel(new SceneModel());
		// Delete takes effect on the click itself and drops the model from the session.
		main.findViewById(R.id.btndelete3d).performClick();
		assertNull(session.model);
	}
}
