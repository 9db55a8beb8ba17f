/*
 * Lazily created shared wrapper over the Application's Resources and default preferences. The
 * Application is taken from AppManager once, when the instance is first built, and every getter
 * reads through it. ArrayUtils relies on getArray for its string lists.
 */
package cn.valririo.util;

import android.app.Application;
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
	private Application app = AppManager.getApplication();

	public static ResourceUtils getInstance() {
		if (null == instance) {
			instance = new ResourceUtils();
		}
		return instance;
	}

	/**
	 * 获取String
	 * 
	 * @param resId
	 * @return
	 */
	public String getString(int resId) {
		return app.getResources().getString(resId);

	}

	/**
	 * 获取String
	 * 
	 * @param resId
	 * @return
	 */
	public String getString(int resId, Object... formatArgs) {
		// formatArgs fill the placeholders in the resource string, as String.format does.
		return app.getResources().getString(resId, formatArgs);

	}

	/**
	 * 获取Color
	 * 
	 * @param id
	 * @return
	 */
	public int getColor(int id) {
		return app.getResources().getColor(id);
	}

	/**
	 * 获取String array
	 * 
	 * @param resId
	 * @return
	 */
	public String[] getArray(int resId) {
		return app.getResources().getStringArray(resId);
	}

	/**
	 * 根据id获取Drawable
	 * 
	 * @param id
	 * @return
	 */
	public Drawable getDrawableById(int id) {
		return app.getResources().getDrawable(id);
	}

	/**
	 * 根据id获取Bitmap
	 * 
	 * @param id
	 * @return
	 */
	public Bitmap getBitmapById(int id) {
		InputStream is = app.getResources().openRawResource(id);
		// Returns null when the stream holds no image it can decode.
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * 根据路径获取文件
	 * 
	 * @param path
	 * @return
	 */
	public File getFileByPath(String path) {
		// Only builds a path object; the file is neither created nor checked.
		return new File(path);
	}

	/**
	 * 获取Shared Preference
	 * 
	 * @param key
	 * @return
	 */
	public String getDefaultSharedPreferenceString(String key) {
		// A missing key gives an empty string, not null.
		return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
	}

	/**
	 * 获取Raw中对应的文本
	 * 
	 * @param rawId
	 * @return String
	 */
	public String getStringFromFile(int rawId) {
		InputStream is = app.getResources().openRawResource(rawId);
		StringBuilder out = new StringBuilder();
		byte[] b = new byte[4096 * 10];
		try {
			// Reads 40960-byte chunks and decodes each one on its own with the platform default
			// charset; an IOException keeps whatever text was read so far.
			for (int n; (n = is.read(b)) != -1;) {
				out.append(new String(b, 0, n));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

}
