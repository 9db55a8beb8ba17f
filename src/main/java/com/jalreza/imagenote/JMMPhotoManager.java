package com.jalreza.imagenote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalreza.bean.PhotoType;
import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.PhotoManager;
import com.jalreza.utils.SystemIntentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a new photo from the camera (request code 1) or the album (request code 2). The camera
 * writes to outputUri, a file: uri; tempCachePath is the folder of that file.
 */
public class JMMPhotoManager {

	/**
	 * Static so the camera's target outlives the sheet and this manager until the result comes
	 * back. It is lost if the process dies while the camera is open.
	 */
	public static Uri outputUri;
	public static String tempCachePath;

	private PhotoReturnInterface photoReturn;

	public interface PhotoReturnInterface {
		void onNewPhotoReturn(String path);
	}

	public void setPhotoReturn(PhotoReturnInterface photoReturn) {
		this.photoReturn = photoReturn;
	}

	/**
	 * Shows the camera / album sheet at the bottom of the screen. Both callers pass crop false;
	 * no crop step is made.
	 */
	public void showCameraDialog(final Activity activity, final PhotoType type, boolean crop) {
		// The path is made before the sheet shows, which also sets tempCachePath. With no path the
		// sheet is not shown at all.
		final String path = newPhotoPath(type);
		if (path == null) {
			return;
		}
		final Dialog dialog = new Dialog(activity, CommonUtil.getIdByName(activity, "style", "mjsdk_ActionSheet"));
		View view = LayoutInflater.from(activity).inflate(CommonUtil.getIdByName(activity, "layout", "mjsdk_select_new_photo_dialog"), null);
		view.findViewById(CommonUtil.getIdByName(activity, "id", "mjsdk_select_new_photo_from_camera")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				toCamera(activity, path);
			}
		});
		view.findViewById(CommonUtil.getIdByName(activity, "id", "mjsdk_select_new_photo_from_album")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// No path is passed here; a fresh one is made for the copy when the album result
				// arrives.
				SystemIntentUtils.getInstance().toPhotoAlbum(activity);
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(CommonUtil.getIdByName(activity, "style", "mjsdk_ActionSheetAnimation"));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private String newPhotoPath(PhotoType type) {
		String path = PhotoManager.getFilePath(PhotoManager.generateDirName(type), PhotoManager.generateFileName(type));
		if (path != null) {
			tempCachePath = new File(path).getParent();
		}
		return path;
	}

	/**
	 * From API 24 the camera gets a FileProvider uri for the file; outputUri keeps the file: uri.
	 */
	private void toCamera(Activity activity, String path) {
		File file = new File(path);
		outputUri = Uri.fromFile(file);
		Uri uri = outputUri;
		// From API 24 a file: uri handed to another app throws FileUriExposedException. The
		// manifest must declare this authority for a FileProvider.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Lets the camera write through the content uri.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Hands the new photo's path to the PhotoReturnInterface. A photo picked from the album is
	 * first copied to a file of its own, so the album's file is never changed.
	 */
	public void onActivityResult(PhotoType type, int requestCode, int resultCode, Intent data, Activity activity) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == 1) {
			// The path comes from the saved outputUri, not the result intent, which a capture with
			// EXTRA_OUTPUT may leave without data.
			path = outputUri != null ? outputUri.getPath() : null;
		} else if (requestCode == 2 && data != null && data.getData() != null) {
			path = newPhotoPath(type);
			// When the copy fails the path is dropped, so the listener is not called.
			if (path != null && !copyToFile(activity, data.getData(), path)) {
				path = null;
			}
		}
		if (path != null && photoReturn != null) {
			photoReturn.onNewPhotoReturn(path);
		}
	}

	private boolean copyToFile(Context context, Uri uri, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
