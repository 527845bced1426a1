/*
 * Starts the main screen and checks its window setup, control wiring, pause and resume timing,
 * toolbar toggle, dialogs and crash reporting. Dialogs are found through the Robolectric shadows
 * as the latest one shown, and their buttons are clicked directly. Screens.idle and Screens.later
 * run what the screen posts to the main looper. Started activities are read back from the shadow
 * activity to check links and intents. Several checks act on static fields of DroidEvoMain and
 * CrashReporter, which outlive a single test.
 */
package com.selnerix.droidevo3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3dlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Every control that must have a click listener once the screen has started, including the
	 * banner image.
	 */
	private static final int[] BUTTONS = { R.id.togglebuttonfog, R.id.button_camera, R.id.resetButton,
			R.id.btndelete3d, R.id.infoButton, R.id.lightTopLeft, R.id.lightTopRight, R.id.lightBottomLeft,
			R.id.lightBottomRight, R.id.button_lightEdit, R.id.configButton, R.id.toggleButtonRotate,
			R.id.button_3d1, R.id.postfilter, R.id.shareButton, R.id.galleyButton, R.id.button_lightup,
			R.id.button_lightdown, R.id.btnZoomMin, R.id.btnZoomMax, R.id.bannerar };

	@Test
	public void mainScreenIsLandscapeFullScreenWithTheGlViewOverTheCameraAndEveryButtonWired() {
		DroidEvoMain main = Screens.start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup layout = (ViewGroup) main.findViewById(R.id.mainlayout);
		// A lower child index means the camera preview is drawn under the GL view.
		assertTrue(layout.indexOfChild(main.findViewById(R.id.camera_surface)) < layout.indexOfChild(main.glSurface));
		for (int id : BUTTONS) {
			assertTrue(main.getResources().getResourceEntryName(id), main.findViewById(id).hasOnClickListeners());
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.textStart).getVisibility());

		ViewGroup banner = (ViewGroup) main.findViewById(R.id.laybannernoborder);
		// The banner holds two children. The ad layout stays invisible while the banner image is
		// shown, and clicking that image opens the store page of the full version.
		assertEquals("one ad request, no retry loop", 2, banner.getChildCount());
		assertTrue(banner.getChildAt(1) instanceof AdLayout);
		assertEquals(View.INVISIBLE, banner.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bannerar).getVisibility());
		main.findViewById(R.id.bannerar).performClick();
		assertEquals(Uri.parse("market://details?id=com.selnerix.droidevo3d"), shadowOf(main).getNextStartedActivity().getData());

		// The start hint follows the startText setting. Rebuilding the layout rereads it, so
		// storing false hides the hint.
		main.getSharedPreferences("settings", 0).edit().putBoolean("startText", false).commit();
		DroidEvoMain.reinitLayout(main);
		assertEquals(View.GONE, main.findViewById(R.id.textStart).getVisibility());
	}

	@Test
	public void pauseStopsAndBlocksAndResumeRebuildsAtOnceOnlyTheFirstTime() {
		DroidEvoMain main = Screens.start();
		assertFalse("the first resume unblocks at once", main.busy);
		View button = main.findViewById(R.id.button_3d1);
		// Runs posted tasks one at a time, up to 100, until the 3D button gets its shake
		// animation.
		for (int task = 0; task < 100 && button.getAnimation() == null; task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertNotNull("the 3D button is shaken", button.getAnimation());

		ShadowCamera camera = shadowOf(DroidEvoMain.camera);
		// Pausing stops the camera preview and blocks input.
		Screens.controller.pause();
		assertFalse(camera.isPreviewing());
		assertTrue(main.busy);
		GLTouchSurfaceView before = main.glSurface;
		long resumed = SystemClock.uptimeMillis();
		// Resume does not rebuild the surface itself; a posted task replaces it later.
		Screens.controller.resume();
		assertSame(before, main.glSurface);
		// Runs posted tasks until the surface changes. The clock gap then shows that a later
		// resume rebuilds only after at least 1700 ms, and input stays blocked for 300 ms more.
		for (int task = 0; task < 200 && main.glSurface == before; task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertNotSame(before, main.glSurface);
		assertTrue("a later resume waits", SystemClock.uptimeMillis() - resumed >= 1700);
		assertTrue(main.busy);
		Screens.later(300);
		assertFalse(main.busy);
	}

	@Test
	public void menuKeyAndConfigButtonFlipTheToolbarsAndStoreTheChoice() {
		DroidEvoMain main = Screens.start();
		// The menu key hides the top and side toolbars and stores toolbar as false. The config
		// button shows both again and stores true.
		main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, main.findViewById(R.id.laytop).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.laysx).getVisibility());
		assertFalse(main.getSharedPreferences("settings", 0).getBoolean("toolbar", true));
		main.findViewById(R.id.configButton).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.laytop).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.laysx).getVisibility());
		assertTrue(main.getSharedPreferences("settings", 0).getBoolean("toolbar", false));
	}

	@Test
	public void infoDialogLinksToFeedbackMailAndTheWebsite() {
		DroidEvoMain main = Screens.start();
		// Opening the info dialog sets infoShown, which stays set until the dialog is dismissed
		// and the looper has run.
		main.findViewById(R.id.infoButton).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof InfoDialog && info.isShowing());
		assertTrue(main.infoShown);
		TextView feedback = (TextView) info.findViewById(R.id.textMainIntent);
		// The feedback text is drawn underlined and sends a mailto SENDTO intent. The web button
		// sends an http VIEW intent.
		assertTrue((feedback.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		feedback.performClick();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		info.findViewById(R.id.buttonVisitWeb).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		info.dismiss();
		Screens.idle();
		assertFalse(main.infoShown);
	}

	@Test
	public void backAsksAndYesReleasesTheCameraAndCloses() {
		DroidEvoMain main = Screens.start();
		ShadowCamera camera = shadowOf(DroidEvoMain.camera);
		// Back only asks first. Its positive button releases the camera, clears the static camera
		// field and finishes the activity.
		main.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt instanceof ClosePromptDialog && prompt.isShowing());
		assertEquals("Close the app?", shadowOf(prompt).getMessage().toString());
		assertEquals("Yes", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(camera.isReleased());
		assertNull(DroidEvoMain.camera);
		assertTrue(main.isFinishing());
	}

	@Test
	public void errorsAreLoggedAndShownWhileEnabled() {
		DroidEvoMain main = Screens.start();
		// Starting the screen installs CrashReporter as the default handler for uncaught
		// exceptions.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		// While reporting is disabled, an error is only logged under the CrashReporter tag and no
		// toast appears.
		CrashReporter.reportError(new IllegalStateException("first"));
		Screens.idle();
		assertTrue(ShadowLog.getLogsForTag("CrashReporter").get(0).msg.contains("first"));
		assertNull(ShadowToast.getLatestToast());
		// Once reporting is enabled, an uncaught exception shows a toast naming both the message
		// and the thread.
		CrashReporter.enabled = true;
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"),
				new IllegalStateException("second"));
		Screens.idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("second"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("worker"));
		assertNotNull(main);
	}

	@Test
	public void licenceCodeOffItsRuleAsksToRateAndExit() throws Exception {
		DroidEvoMain main = Screens.start();
		// licenseCode is a private static field, so the test sets it by reflection. It stays set
		// for later tests, which is why the test puts it back to 0 at the end.
		Field code = DroidEvoMain.class.getDeclaredField("licenseCode");
		code.setAccessible(true);
		// These codes pass without any dialog. checkLicense returns true in both cases, so only
		// the dialog tells them apart.
		for (int passing : new int[] { 0, 6302, 6342 }) {
			code.setInt(null, passing);
			assertTrue(main.checkLicense());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// This code brings up a message dialog. Its positive button opens the store page of the
		// lite app and finishes the activity.
		code.setInt(null, 6343);
		assertTrue(main.checkLicense());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof MessageDialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(Uri.parse("market://details?id=com.selnerix.droidevo3dlite"),
				shadowOf(main).getNextStartedActivity().getData());
		assertTrue(main.isFinishing());
		code.setInt(null, 0);
	}
}
