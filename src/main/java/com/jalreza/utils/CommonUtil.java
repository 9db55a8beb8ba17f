/*
 * Static helpers for images, files, resources and downloads, keeping no state. A picker Uri
 * becomes a file path through getFilePathByFileUri. readPictureDegree, zoomBitmap or imageZoom,
 * and rotaingImageView then adjust the bitmap, and saveFile writes it out.
 */
package com.jalreza.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalreza.imagenote.JMMImgNoteActivity;
import com.pridaren.activity.JiaShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.valririo.util.MD5Util;

public final class CommonUtil {

	/**
	 * 图片最长边的上限
	 */
	private static final int MAX_IMAGE_SIZE = 1024;

	/**
	 * MD5，32 位大写十六进制
	 */
	public static String MD5(String str) {
		// Only the letter case is changed here; the digest itself comes from MD5Util.
		return MD5Util.getMD5Str(str).toUpperCase();
	}

	/**
	 * 按名称取资源 id，type 如 "layout"、"id"、"color"
	 */
	public static int getIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when the app's own package has no resource of that name and
		// type, so callers must check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static Bitmap getBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static boolean isFileExists(File dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * 读取照片 EXIF 中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing orientation tag reads as ORIENTATION_NORMAL and falls through to 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; normal, flipped and transposed images
			// give 0, as does an unreadable file.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 缩小图片，使最长边不超过 MAX_IMAGE_SIZE
	 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// An image already within the limit comes back as the same object, not a copy.
		if (max <= MAX_IMAGE_SIZE) {
			return bitmap;
		}
		// Example: 2048x1536 has max 2048, giving scale 0.5 and a 1024x768 result; the true flag
		// asks for filtered scaling.
		float scale = (float) MAX_IMAGE_SIZE / max;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// A 90 or 270 degree turn swaps width and height, because createBitmap sizes the output to
		// the transformed bounds.
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存图片到 path（相对路径则在 dir 下），.png 存为 PNG，其它存为 JPEG
	 */
	public static void saveFile(String dir, Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		// An absolute path ignores dir, and a relative path with a null dir is used as given.
		if (!file.isAbsolute() && dir != null) {
			file = new File(dir, path);
		}
		File parent = file.getParentFile();
		// Missing parent directories are created first; the result of mkdirs is not checked, so a
		// failure shows up as the FileOutputStream exception.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// The format follows the extension of path, compared case-insensitively; quality 100
			// matters only for JPEG, since PNG is lossless.
			if (path.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			fos.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			fos.close();
		}
	}

	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	/**
	 * 由相册返回的 uri 得到文件路径
	 */
	public static String getFilePathByFileUri(Context context, Uri uri) {
		// A file Uri already carries the path; any other Uri is resolved through the content
		// provider's DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			// The result is null when the provider returns no cursor or no rows.
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 按最长边 maxSize 解码图片
	 */
	public static Bitmap zoomBitmap(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while halving again would still leave the long side at or above
		// maxSize. For 4000x3000 with maxSize 1024, 2000 ≥ 1024 gives 2, then 1000 < 1024 stops,
		// so decoding yields about 2000x1500.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max <= maxSize) {
			return bitmap;
		}
		// The power-of-two sample can leave up to twice maxSize, so an exact scale finishes the
		// job: 2000x1500 with 1024 gives 0.512 and 1024x768.
		float scale = (float) maxSize / max;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * 文件路径所在的目录
	 */
	public static String getFilePath(String filePath) {
		// The result keeps the trailing separator; a path with no separator gives an empty string,
		// since lastIndexOf returns -1.
		return filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);
	}

	public static boolean isCameraUseable() {
		return JMMImgNoteActivity.isCameraUseable();
	}

	public static long getFileSize(File file) {
		// A missing file counts as size 0.
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 根据网络地址下载图片数据，非 200 返回 null
	 */
	public static byte[] getImage(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// Only the connect timeout is set, at 5000 ms; any status other than 200 gives null.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		try {
			if (conn.getResponseCode() == 200) {
				return JiaShareActivity.readStream(conn.getInputStream());
			}
			return null;
		} finally {
			// The connection is closed in finally, after readStream returns, and also when the
			// status check or the read throws.
			conn.disconnect();
		}
	}
}
