/*
 * Static build facts that other code reads; debugMode starts false until something sets it.
 */
package com.selnerix.droidevo3d.app;

/**
 * What the running build is: its "versionCode:versionName" and whether it is a debug build.
 */
public final class AppInfo {
	public static boolean debugMode = false;

	public static String versionInfo = "";
}
