/*
 * Static logging helpers gated by the constant IS_DEBUG, which is true, so every call logs.
 * Exceptions log their message at error level, with a null message logged as an empty string.
 * Plain strings go to standard output, and tag plus message logs at debug level.
 */
package cn.valririo.common;

import android.util.Log;

public class LogUtil {

	private static final String TAG = LogUtil.class.getPackage().getName();
	private static final boolean IS_DEBUG = true;

	public static void trace(Exception e) {
		if (IS_DEBUG) {
			Log.e(TAG, e.getMessage() == null ? "" : e.getMessage());
		}
	}

	public static void trace(String string) {
		if (IS_DEBUG) {
			System.out.println(string);
		}
	}

	public static void trace(String tag, Exception e) {
		if (IS_DEBUG) {
			Log.e(tag, e.getMessage() == null ? "" : e.getMessage());
		}
	}

	public static void trace(String tag, String msg) {
		if (IS_DEBUG) {
			Log.d(tag, msg);
		}
	}

}
