/*
 * Lazily created singleton that reads strings, colors, arrays, drawables, bitmaps, raw text and
 * default preferences. Every getter goes through the Application returned by AppManager when the
 * instance was first built.
 */
package cn.valririo.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import cn.valririo.common.manager.AppManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

	private static ResourceUtils instance;
	/**
	 * Fetched only once, in the constructor, so it must be non-null when getInstance first runs.
	 */
	private Application app;

	public ResourceUtils() {
		app = AppManager.getApplication();
	}

	public static ResourceUtils getInstance() {
		if (instance == null) {
			instance = new ResourceUtils();
		}
		return instance;
	}

	public String getString(int resId) {
		return app.getResources().getString(resId);
	}

	/**
	 * args fill the format placeholders of the string resource, as String.format does.
	 */
	public String getString(int resId, Object... args) {
		return app.getResources().getString(resId, args);
	}

	public int getColor(int id) {
		return app.getResources().getColor(id);
	}

	public String[] getArray(int resId) {
		return app.getResources().getStringArray(resId);
	}

	public Drawable getDrawableById(int id) {
		return app.getResources().getDrawable(id);
	}

	/**
	 * Decodes the raw resource bytes without scaling options; BitmapFactory returns null if they
	 * are not a decodable image.
	 */
	public Bitmap getBitmapById(int id) {
		InputStream is = app.getResources().openRawResource(id);
		return BitmapFactory.decodeStream(is);
	}

	public File getFileByPath(String path) {
		return new File(path);
	}

	/**
	 * Reads the app's default preference file; a missing key yields an empty string.
	 */
	public String getDefaultSharedPreferenceString(String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		return prefs.getString(key, "");
	}

	/**
	 * Reads the whole raw resource in chunks of 4096 * 10 = 40,960 bytes and appends each chunk
	 * decoded with the platform default charset. On IOException it prints the stack trace and
	 * returns the text read so far.
	 */
	public String getStringFromFile(int rawId) {
		InputStream is = app.getResources().openRawResource(rawId);
		StringBuilder out = new StringBuilder();
		byte[] b = new byte[4096 * 10];
		int n;
		try {
			while ((n = is.read(b)) != -1) {
				out.append(new String(b, 0, n));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toString();
	}
}
