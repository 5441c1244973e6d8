/*
 * Wraps android.util.Log with constant switches. e and w always log, while debug, verbose, info
 * and the lifecycle helpers log only when their flag is on. Because LOG is false, every one of
 * those flags is false here, so only e and w produce output. When enabled, fine debug and the
 * lifecycle helpers add the caller's caller class name to the tag.
 */
package de.sellebex.android.utils;

public class Log {
	public static final String TAG_LIFECYCLE = "lifecycle";
	public static final String TAG_CACHE_LIFECYCLE = "cache-lifecycle";
	public static final String TAG_DATA_LIFECYCLE = "data-lifecycle";
	public static final String TAG_MAIN = "sellebex-common";

	/**
	 * Master switch; every other flag is either equal to it or ANDed with it.
	 */
	public static final boolean LOG = false;
	/**
	 * ANDing with false keeps these off even when LOG is true; only DEBUG follows LOG directly.
	 */
	public static final boolean LIFECYCLE = LOG && false;
	public static final boolean DEBUG = LOG;
	public static final boolean FINE_DEBUG = LOG && false;
	public static final boolean VERBOSE = LOG && false;
	public static final boolean INFO = LOG && false;

	public static void e(final String tag, final String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void w(String tag, final String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(final String tag, final String msg, final Throwable throwable) {
		android.util.Log.e(tag, msg, throwable);
	}

	public static void w(String tag, final String msg, final Throwable throwable) {
		android.util.Log.w(tag, msg, throwable);
	}

	public static void v(String tag, String msg) {
		if (VERBOSE) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable throwable) {
		if (VERBOSE) {
			android.util.Log.v(tag, msg, throwable);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, msg);
		}

		// With FINE_DEBUG on, the message is logged a second time under a tag that starts with the
		// caller's caller class.
		if (FINE_DEBUG) {
			String cn = getCallerCallerClassName();
			android.util.Log.d(cn + " (" + tag + ")", msg);
		}
	}

	public static void d(String tag, String msg, Throwable throwable) {
		if (DEBUG) {
			android.util.Log.d(tag, msg, throwable);
		}
	}

	public static void i(String tag, String msg) {
		if (INFO) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable throwable) {
		if (INFO) {
			android.util.Log.i(tag, msg, throwable);
		}
	}

	/**
	 * Skips frames of Log itself and of classes whose names start with java.lang.Thread, and
	 * remembers the first remaining class. It returns the next class that differs from that one,
	 * or null if there is none. E.g. ImageLoader.fetchImage calling logCacheLifecycle from
	 * DownloadImageTask.doInBackground yields DownloadImageTask.
	 */
	public static String getCallerCallerClassName() {
		java.lang.StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
		String className = null;
		for (int i = 1; i < stElements.length; i++) {
			java.lang.StackTraceElement ste = stElements[i];
			// indexOf(...) != 0 means the class name does not begin with "java.lang.Thread".
			if (!ste.getClassName().equals(Log.class.getName()) && ste.getClassName().indexOf("java.lang.Thread") != 0) {
				if (className == null) {
					className = ste.getClassName();
				} else if (!className.equals(ste.getClassName())) {
					return ste.getClassName();
				}
			}
		}
		return null;
	}

	public static void logLifecycle(String s) {
		if (LIFECYCLE) {
			String cn = getCallerCallerClassName();
			android.util.Log.d(cn + " (" + TAG_LIFECYCLE + ")", s);
		}
	}

	public static void logCacheLifecycle(String s) {
		if (LIFECYCLE) {
			String cn = getCallerCallerClassName();
			android.util.Log.d(cn + " (" + TAG_CACHE_LIFECYCLE + ")", s);
		}
	}

	public static void logDataLifecycle(String s) {
		if (LIFECYCLE) {
			String cn = getCallerCallerClassName();
			android.util.Log.d(cn + " (" + TAG_DATA_LIFECYCLE + ")", s);
		}
	}
}
