/*
 * Resets the app's shared statics and the CameraSession singleton, builds DroidEvoMain under
 * Robolectric, then makes the camera-surface callbacks and runs the paused main looper by hand.
 * start() does these steps in that order, and tests later move the looper's clock with idle() and
 * later(). recordingGl() returns a GL10 that logs each call into a list the test owns, and named()
 * picks the calls of one name back out of that list.
 */
package com.selnerix.droidevo3d.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selnerix.droidevo3d.engine.CameraSession;
import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3d.engine.ImagePaths;
import com.selnerix.droidevo3dlite.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the main screen as the splash does and drives what Robolectric does not: the camera
 * surface, the main looper's clock and GL.
 */
public final class Screens {
	static ActivityController<DroidEvoMain> controller;

	static DroidEvoMain start() {
		// The app's statics outlive a test; each test starts from a fresh process's state.
		DroidEvoMain.resumeCount = 0;
		DroidEvoMain.camera = null;
		CrashReporter.enabled = false;
		AdManager.bannerImage = null;
		ImagePaths.pickedPath = null;
		ImagePaths.selectedImage = null;
		CameraSession session = CameraSession.instance;
		session.release();
		session.reset();
		session.modelLit = true;
		session.lightCorner = 0;
		session.lightLevel = 0.8f;
		session.fogRenderer.setFogEnabled(false);
		session.frameDrawn();
		// setup() runs create, start and resume, so every reset above is in place before the
		// activity's lifecycle begins. The surface callbacks come after it because Robolectric
		// never creates the surface itself.
		controller = Robolectric.buildActivity(DroidEvoMain.class).setup();
		DroidEvoMain main = controller.get();
		openCamera(main);
		idle();
		return main;
	}

	static void openCamera(DroidEvoMain main) {
		SurfaceHolder holder = ((SurfaceView) main.findViewById(R.id.camera_surface)).getHolder();
		main.surfaceCreated(holder);
		// surfaceCreated comes before surfaceChanged, the order a real surface reports them, and
		// the size is always 800 by 480.
		main.surfaceChanged(holder, PixelFormat.OPAQUE, 800, 480);
	}

	static void idle() {
		// idle() runs every task already due without moving the clock. later() moves the clock by
		// millis and runs the delayed tasks that fall due on the way.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A GL10 that records each call as { name, arguments... }. glGenTextures hands out 1, 2, 3...;
	 * glReadPixels gives a frame whose left half is opaque red and whose right half is empty.
	 */
	public static GL10 recordingGl(final List<Object[]> calls) {
		// The counter is a one-element array so the lambda can change it. Each proxy has its own
		// counter, so texture numbers restart at 1 for every recordingGl() call.
		final int[] nextTexture = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					// Index 0 holds the method name, so each argument sits one place later than in
					// the GL signature. For example, glColor4f(1, 0, 0, 1) is recorded as {
					// "glColor4f", 1f, 0f, 0f, 1f }, and glVertexPointer's buffer is found at [4].
					Object[] call = new Object[args == null ? 1 : args.length + 1];
					call[0] = method.getName();
					if (args != null) {
						System.arraycopy(args, 0, call, 1, args.length);
					}
					calls.add(call);
					// glGenTextures(n, textures, offset) gets only textures[offset] filled, with
					// the next counter value.
					if (method.getName().equals("glGenTextures")) {
						((int[]) args[1])[(Integer) args[2]] = nextTexture[0]++;
					}
					if (method.getName().equals("glReadPixels")) {
						// The loop writes width (args[2]) times height (args[3]) ints from the
						// buffer's current position. With width 4, x 0 and 1 get 0xff0000ff and x
						// 2 and 3 get 0. That int's bytes read the same in either byte order, so
						// the buffer's order does not matter.
						ByteBuffer pixels = (ByteBuffer) args[6];
						for (int y = 0; y < (Integer) args[3]; y++) {
							for (int x = 0; x < (Integer) args[2]; x++) {
								pixels.putInt(x < (Integer) args[2] / 2 ? 0xff0000ff : 0);
							}
						}
					}
					// Methods returning int get 0, because returning null there would fail when it
					// is unboxed.
					return method.getReturnType() == int.class ? 0 : null;
				});
	}

	/**
	 * The matches keep their recorded order, so get(0) is the first call of that name.
	 */
	public static List<Object[]> named(List<Object[]> calls, String name) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (Object[] call : calls) {
			if (call[0].equals(name)) {
				found.add(call);
			}
		}
		return found;
	}
}
