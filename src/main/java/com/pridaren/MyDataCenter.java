/*
 * A process-wide holder, created lazily by getInstance, for the user's header bitmap and a fixed
 * table that maps network error code strings to Chinese messages. It also offers a bitmap scaler
 * that stretches to an exact size.
 */
package com.pridaren;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局数据：头像图片、网络错误码说明
 */
public class MyDataCenter {

	private static MyDataCenter instance;

	private Bitmap mHeaderBitmap;

	private final Map<String, String> mNetworkErrMsg = new HashMap<String, String>();

	private MyDataCenter() {
		mNetworkErrMsg.put("-1", "服务器返回数据异常");
		mNetworkErrMsg.put("400", "请求参数错误");
		mNetworkErrMsg.put("403", "没有访问权限");
		mNetworkErrMsg.put("404", "请求的服务不存在");
		mNetworkErrMsg.put("500", "服务器内部错误");
		mNetworkErrMsg.put("502", "服务器暂时不可用");
		mNetworkErrMsg.put("503", "服务器暂时不可用");
		mNetworkErrMsg.put("504", "服务器响应超时");
	}

	/**
	 * Being synchronized keeps two threads calling at the same time from building two instances.
	 */
	public static synchronized MyDataCenter getInstance() {
		if (instance == null) {
			instance = new MyDataCenter();
		}
		return instance;
	}

	/**
	 * 错误码对应的提示，没有则返回 null
	 */
	public String GetNetworkErrMsg(String code) {
		return mNetworkErrMsg.get(code);
	}

	public Bitmap GetHeaderImg() {
		return mHeaderBitmap;
	}

	public void SetHeaderBitmap(Bitmap bitmap) {
		mHeaderBitmap = bitmap;
	}

	/**
	 * 缩放图片到指定宽高
	 */
	public Bitmap zoomImage(Bitmap bitmap, float newWidth, float newHeight) {
		Matrix matrix = new Matrix();
		// Width and height scale separately, so the aspect ratio can change: 200x100 to 100x100
		// uses 0.5 and 1.0.
		matrix.postScale(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
