/*
 * Tests the LicenseCheck splash under Robolectric. A background splashThread waits, starts
 * DroidEvoMain and finishes the splash, and a touch cuts that wait short. On a first launch, a
 * link dialog is shown and its shown state is stored under SHOW_LINK in shared preferences. The
 * thread is held back until the dialog is answered with Yes or No, or cancelled.
 */
package com.selnerix.droidevo3dlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.selnerix.droidevo3d.app.DroidEvoMain;
import com.selnerix.droidevo3d.engine.CrashReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static LicenseCheck launch() {
		return Robolectric.buildActivity(LicenseCheck.class).setup().get();
	}

	/**
	 * Stores the same value a first launch writes, so launch() skips the dialog. commit() is
	 * synchronous, so the value is there before the activity is built.
	 */
	private static void linkShownBefore() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ARCamera3DII_Link", 0).edit()
				.putInt("SHOW_LINK", 6).commit();
	}

	/**
	 * join waits at most millis for the thread. getNextStartedActivity consumes the intent it
	 * returns, so an intent read earlier does not count here.
	 */
	private static void assertOpensMainScreen(LicenseCheck splash, long millis) throws InterruptedException {
		splash.splashThread.join(millis);
		assertFalse(splash.splashThread.isAlive());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(new ComponentName(splash, DroidEvoMain.class), next.getComponent());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashShowsItsProgressAndLogoThenOpensTheMainScreen() throws Exception {
		linkShownBefore();
		LicenseCheck splash = launch();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progresssplash)).getMax());
		assertTrue(splash.findViewById(R.id.imagelogosplash).getAnimation() != null);
		assertNull(ShadowDialog.getLatestDialog());
		assertOpensMainScreen(splash, 1000);
		// The progress is read only after the thread has ended.
		assertEquals(90, splash.progressBar.getProgress());
	}

	@Test
	public void aTapWakesTheLaunchSooner() throws Exception {
		linkShownBefore();
		LicenseCheck splash = launch();
		// The loop spins until the thread is sleeping, so the tap lands during the wait rather
		// than before it starts.
		while (splash.splashThread.getState() != Thread.State.TIMED_WAITING) {
			Thread.yield();
		}
		long tapped = System.nanoTime();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertOpensMainScreen(splash, 1000);
		// Nanoseconds are divided by 1000000 to give milliseconds, and the main screen must open
		// within 250 ms of the tap.
		assertTrue((System.nanoTime() - tapped) / 1000000 < 250);
	}

	@Test
	public void firstLaunchAsksOnceAndYesOpensTheMarketNoGoesOn() throws Exception {
		LicenseCheck splash = launch();
		Dialog link = ShadowDialog.getLatestDialog();
		assertTrue(link.isShowing());
		assertEquals(6, splash.getSharedPreferences("ARCamera3DII_Link", 0).getInt("SHOW_LINK", 0));
		assertFalse("held back while the dialog shows", splash.splashThread.isAlive());
		link.findViewById(R.id.buttonAR2Yes).performClick();
		// Reading the market intent here takes it off the started-activity queue. That way
		// assertOpensMainScreen later finds the main-screen intent.
		assertEquals(Uri.parse("market://details?id=com.example.arcamera3dii"),
				shadowOf(splash).getNextStartedActivity().getData());
		link.findViewById(R.id.buttonAR2No).performClick();
		assertFalse(link.isShowing());
		assertOpensMainScreen(splash, 1000);

		Dialog shown = ShadowDialog.getLatestDialog();
		LicenseCheck again = launch();
		// Shared preferences persist within the test, so the second launch shows no new dialog and
		// the latest dialog stays the same object.
		assertEquals("the next launch skips it", shown, ShadowDialog.getLatestDialog());
		assertOpensMainScreen(again, 1000);
	}

	@Test
	public void cancellingTheLinkDialogGoesOn() throws Exception {
		LicenseCheck splash = launch();
		ShadowDialog.getLatestDialog().cancel();
		// Running the main looper handles what the cancel queued before the thread is waited for.
		shadowOf(Looper.getMainLooper()).idle();
		assertOpensMainScreen(splash, 1000);
	}
}
