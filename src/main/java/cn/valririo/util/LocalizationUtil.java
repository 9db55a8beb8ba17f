/*
 * Saves a Serializable object to a file named after a key under the app's private data folder and
 * reads it back with Java object serialization. Failures are printed and swallowed, not thrown.
 */
package cn.valririo.util;

import cn.valririo.common.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocalizationUtil {

	/**
	 * Filled as package name, then key: key "user" in package a.b gives
	 * /data/data/a.b/bean/user.txt.
	 */
	private static String format = "/data/data/%s/bean/%s.txt";

	/**
	 * 从本地文件还原对象
	 *
	 * @param fileName
	 * @return
	 */
	public static <T extends Serializable> T get(String fileName) {

		T t = null;
		try {
			fileName = String.format(format, Utils.getPackageName(), fileName);
			File file = new File(fileName);

			if (!file.exists()) {
				return null;
			}

			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream input = new ObjectInputStream(fis);
			// The cast is unchecked, so a stored object of another type only fails where the
			// caller uses the result; a read error returns null.
			t = (T) input.readObject();
			input.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return t;
	}

	/**
	 * 保存对象至本地文件
	 *
	 * @param bean
	 */
	public static <T extends Serializable> void save(T bean, String fileName) {
		FileOutputStream fos = null;
		fileName = String.format(format, Utils.getPackageName(), fileName);
		try {
			File file = new File(fileName);
			// Creates the bean folder on the first save; an existing file is deleted and rewritten
			// whole.
			file.getParentFile().mkdirs();
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
			ObjectOutputStream output = null;
			output = new ObjectOutputStream(fos);
			output.writeObject(bean);
			output.flush();
			output.close();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}

}
