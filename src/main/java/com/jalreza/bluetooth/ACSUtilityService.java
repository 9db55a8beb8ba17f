/*
 * Wraps android.util.Log in static e, d and i calls that pass tag and message unchanged;
 * ACSUtility and BluetoothSerialService log through it.
 */
package com.jalreza.bluetooth;

import android.util.Log;

/**
 * Holder of the Bluetooth module's logger.
 */
public class ACSUtilityService {

	public static class LogCat {

		public static void e(String tag, String msg) {
			Log.e(tag, msg);
		}

		public static void d(String tag, String msg) {
			Log.d(tag, msg);
		}

		public static void i(String tag, String msg) {
			Log.i(tag, msg);
		}
	}
}
