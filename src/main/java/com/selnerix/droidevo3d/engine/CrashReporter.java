/*
 * reportError is the one static path for errors in the engine. An instance, used as an
 * uncaught-exception handler, keeps the default handler that was in place when it was constructed.
 */
package com.selnerix.droidevo3d.engine;

import android.util.Log;

/**
 * Logs every error it gets. While enabled it also hands the message to its listener, which shows
 * it to the user. As the uncaught handler it then passes the error on to the handler that was
 * installed before it.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	public interface ErrorListener {
		void onError(String message);
	}

	/**
	 * While false, errors are only logged, even when a listener is set.
	 */
	public static boolean enabled = false;

	public static String versionInfo = "";

	private static ErrorListener errorListener;

	private final Thread.UncaughtExceptionHandler previousHandler;

	public CrashReporter() {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// When the current default handler is itself a CrashReporter, its saved predecessor is
		// taken instead, so reporters built one after another never call each other and each error
		// is reported once.
		previousHandler = previous instanceof CrashReporter
				? ((CrashReporter) previous).previousHandler : previous;
	}

	public static void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public static void reportError(Throwable error) {
		reportError(error, "");
	}

	public static void reportError(Throwable error, String where) {
		// The message joins versionInfo, the place and the error's toString with spaces, and the
		// same text is both logged and passed to the listener.
		String message = versionInfo + " " + where + " " + error;
		Log.e("CrashReporter", message, error);
		if (enabled && errorListener != null) {
			// The listener runs on whichever thread reported the error; from uncaughtException
			// that is the thread that is failing.
			errorListener.onError(message);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		// The thread's name serves as the place in the message.
		reportError(error, thread.getName());
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, error);
		}
	}
}
