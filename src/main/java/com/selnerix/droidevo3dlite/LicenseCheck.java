/*
 * Shows a splash screen at startup and then hands over to DroidEvoMain. onCreate installs the
 * crash reporter, records the version, goes fullscreen, sets up the progress bar and a bouncing
 * logo, and creates a LaunchThread. It starts that thread directly unless a one-time dialog is
 * shown; in that case the dialog's No button or its cancel starts it. The waiting flag and
 * splashThread are shared with LaunchThread, so a touch can end its pause early.
 */
package com.selnerix.droidevo3dlite;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selnerix.droidevo3d.engine.CrashReporter;
import com.selnerix.droidevo3d.engine.StorageUtil;

import dalvik.system.VMRuntime;

public class LicenseCheck extends Activity {

	/**
	 * True only while LaunchThread is in its timed wait; read by onTouchEvent on the UI thread.
	 */
	boolean waiting = false;

	/**
	 * onCreate starts it when showLinkDialogIfNeeded returns false; otherwise DismissClickListener
	 * or CancelDialogListener does, and MarketClickListener never does.
	 */
	Thread splashThread;

	ProgressBar progressBar;

	CrashReporter exceptionHandler;

	@Override
	public void onBackPressed() {
		// Back ends the whole process with status 0 rather than finishing the activity, so a
		// pending launch of the main screen is dropped too.
		System.exit(0);
	}

	public LicenseCheck() {
		exceptionHandler = new CrashReporter();

	}

	/**
	 * Returns true only after it has shown the dialog, which tells onCreate not to start the
	 * splash thread. It returns false on x86 CPUs (os.arch containing x86 or X86), once the stored
	 * counter is 6 or more, or on any exception, so that the caller starts the thread itself.
	 */
	private boolean showLinkDialogIfNeeded() {
		try {
			String arch = System.getProperty("os.arch");
			boolean x86 = false;
			if (arch != null) {
				if (arch.contains("x86")) {
					x86 = true;
				} else if (arch.contains("X86")) {
					x86 = true;
				}
			}
			if (x86)
				return false;
			final SharedPreferences p = getBaseContext()
					.getSharedPreferences("ARCamera3DII_Link", 0);
			int counter = p.getInt("SHOW_LINK", 0);
			if (counter >= 6) {
				return false;
			}
			final SharedPreferences.Editor ed = p.edit();
			// Writes 6 before showing, so the dialog appears on the first eligible run only: a
			// stored 0 shows it and saves 6, and the next run reads 6 and skips it.
			ed.putInt("SHOW_LINK", 6);
			ed.commit();
			final Dialog d = new Dialog(this, R.style.ardialog);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.ar2link);
			Button bt = (Button) d.findViewById(R.id.buttonAR2Yes);
			bt.setOnClickListener(new MarketClickListener(this));
			Button btNo = (Button) d.findViewById(R.id.buttonAR2No);
			btNo.setOnClickListener(new DismissClickListener(this, d));
			// Cancel starts the splash thread just as the No button does; the Yes button only
			// opens the store page.
			d.setOnCancelListener(new CancelDialogListener(this));
			d.show();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before anything else so that failures during setup reach the crash reporter;
		// LaunchThread installs the same handler again on its own thread.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Stored as versionCode:versionName, for example 12:1.4.
			CrashReporter.versionInfo = pInfo.versionCode + ":" + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Each setup step has its own try, so a failure in one, such as a missing view, does not
		// stop the steps after it.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e2) {
		}
		try {
			setContentView(R.layout.splashmain);
			progressBar = (ProgressBar) findViewById(R.id.progresssplash);
			progressBar.setMax(100);
			progressBar.setProgress(10);
		} catch (Exception e2) {
		}
		// Created here but started later, either below or by the dialog's listeners.
		splashThread = new LaunchThread(this);
		try {
			final View image = findViewById(R.id.imagelogosplash);
			final View parent = (View) image.getParent();
			// Posted, so it runs after the first layout pass, once the heights are known.
			parent.post(new Runnable() {
				public void run() {
					// The start offset is the parent's height minus the logo's height and the
					// parent's top and bottom padding, so the logo begins lower and rises to its
					// laid-out position. For example, a parent of 800, a logo of 200 and padding
					// of 20 and 20 start it 560 px down.
					final TranslateAnimation anim = new TranslateAnimation(0, 0, parent.getHeight()
							- image.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), 0);
					anim.setDuration(1000);
					anim.setStartOffset(35);
					anim.setRepeatMode(Animation.RESTART);
					anim.setRepeatCount(Animation.INFINITE);
					anim.setInterpolator(AnimationUtils.loadInterpolator(LicenseCheck.this,
							android.R.anim.bounce_interpolator));
					image.startAnimation(anim);
				}
			});
			if (!showLinkDialogIfNeeded()) {
				splashThread.start();
			}
		} catch (Exception ez) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			StorageUtil.clearViews((ViewGroup) findViewById(R.id.splashmainlay));
			System.gc();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// A tap matters only during LaunchThread's wait, and notifyAll on the thread object wakes
		// that wait early; notifyAll needs the lock held. Every touch is consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && waiting)
			synchronized (splashThread) {
				splashThread.notifyAll();
			}
		return true;
	}

	static {
		// Runs once when the class loads, before any instance exists. It asks the VM for a minimum
		// heap of 8 MB (8 × 1048576 bytes), then allocates and touches an 8 MB array, ignoring any
		// failure including OutOfMemoryError, and then requests collection.
		try {
			VMRuntime.getRuntime().setMinimumHeapSize(8*1048576);
		} catch (final Exception e) {
		}
		try {
			final byte[] a = new byte[8 * 1048576];
			a[0] = 0;
		} catch (final Exception e) {
		} catch (final OutOfMemoryError e) {
		}
		System.gc();
	}

}
