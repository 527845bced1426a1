/*
 * Walks the launcher path once and prints what happens instead of asserting. It builds the splash,
 * answers its link dialog with No if one shows, and waits for the splash thread. It then builds
 * the main screen from the intent the splash started and feeds it the camera-surface callbacks.
 * Finally it draws the window's decor view into a bitmap and saves it as a PNG.
 */
package com.selnerix.droidevo3dlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selnerix.droidevo3d.app.DroidEvoMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app on its host, as the launcher does: the splash (its link dialog answered No),
 * then the main screen with its camera surface; writes target/main-screen.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		LicenseCheck splash = Robolectric.buildActivity(LicenseCheck.class).setup().get();
		// Idling first lets the dialog be shown before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog link = ShadowDialog.getLatestDialog();
		if (link != null) {
			link.findViewById(R.id.buttonAR2No).performClick();
		}
		// The thread gets up to five seconds to start the main screen and finish.
		splash.splashThread.join(5000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash started " + next.getComponent().getClassName()
				+ (splash.isFinishing() ? " and finished" : ""));

		// Building from the splash's own intent hands the main screen whatever that intent
		// carries.
		ActivityController<DroidEvoMain> controller = Robolectric.buildActivity(DroidEvoMain.class, next).setup();
		DroidEvoMain main = controller.get();
		SurfaceHolder holder = ((SurfaceView) main.findViewById(R.id.camera_surface)).getHolder();
		main.surfaceCreated(holder);
		main.surfaceChanged(holder, PixelFormat.OPAQUE, 800, 480);
		shadowOf(Looper.getMainLooper()).idle();

		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes this draw produce real pixels. The view's size follows the
		// qualifiers set in @Config.
		root.draw(new Canvas(shot));
		// The path is relative to the working directory.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main screen " + root.getWidth() + "x" + root.getHeight()
				+ " written to target/main-screen.png; camera open: " + (DroidEvoMain.camera != null));
	}
}
