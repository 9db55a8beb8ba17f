/*
 * Routes activity callbacks into m_JMMView and the MJSdk command interface. A result with request
 * code 10 has its extras unpacked and passed to executePhotoEdit on the view's GL thread. That
 * method builds one or two JSON commands in the "image" namespace and sends each through
 * MJSdk.getInstance().Execute. For a newly saved photo it reads the photo id from the reply and
 * forwards it to setPhotoId. Permission results are routed by request code either to the view's
 * checkBLPermission or to MeasureDevice.
 */
package cn.jalreza.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JMMViewBaseActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Never assigned in this class, yet both callbacks dereference it, so a subclass must set it
	 * before any result or permission callback arrives.
	 */
	protected JMMView m_JMMView;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data){
		// Results other than RESULT_OK are ignored entirely, and so are request codes other than
		// 10.
		if(resultCode== Activity.RESULT_OK){

			switch(requestCode){
				//图片编辑器返回
				case 10:
					// mode picks the branch in executePhotoEdit: 0 saves a new mark, 1 updates
					// notes on an existing one, and 2 deletes and then re-saves. A missing extra
					// defaults to 0.
					final int mode = data.getIntExtra("mode", 0);
					final String notes = data.getStringExtra("notes");
					final String params = data.getStringExtra("params");
					final String tmpPath = data.getStringExtra("tmpPath");
					final String sPhotoId = data.getStringExtra("photoId");
					// The extras are captured into final locals so the Runnable can use them
					// later, because the SDK calls are queued on the view's GL thread instead of
					// running in this callback.
					m_JMMView.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							executePhotoEdit(mode, notes, params, tmpPath, sPhotoId);
						}
					});
					break;
			}

		} //end RESULT_OK
	} //end onActivityResult

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Codes 20 and 21 differ only in the flag passed to checkBLPermission. Only
		// grantResults[0] is checked, so with several permissions a grant of just the first one
		// counts as success.
		switch (requestCode){
			case 20:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					m_JMMView.checkBLPermission(false);
				}
				break;
			case 21:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					m_JMMView.checkBLPermission(true);
				}
				break;
			// An empty grantResults array, as returned by a cancelled request, falls into the else
			// branch and shows the toast.
			case 31:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					MeasureDevice.getInstance().startMeasUtility();
				}
				else{
					ToastUtil.showMessage("权限不够，请在设置中打开蓝牙和存储权限！");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only modes 0, 1 and 2 do anything; any other mode parses params and returns. photoId is used
	 * as given in modes 1 and 2, while modes 0 and 2 replace it with the id from the SDK reply.
	 */
	private void executePhotoEdit(int mode, String notes, String params, String tmpPath, String photoId ){
		Log.e("imgnote", "executePhotoEdit");
		String sPhotoId = photoId;

		JSONObject jParams = new JSONObject();
		try {
			// When params is missing or not valid JSON, jParams stays an empty object, so the
			// later optJSONObject calls find no normalInfo or markInfo.
			if (params != null) {
				jParams = new JSONObject(params);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (mode == 0){
			JSONObject jobj = new JSONObject();
			try{
				jobj.put("ns", "image");
				jobj.put("cmd", "new_photo_mark_save");
				jobj.put("tempImageUrl", tmpPath);
				// normalInfo is copied into the request only when params contained it; otherwise
				// the key is left out.
				JSONObject normal = jParams.optJSONObject("normalInfo");
				if(normal!=null){
					jobj.put("normalInfo", normal);
				}
				JSONObject jmark = new JSONObject();
				jmark.put("notes", notes);
				jobj.put("markInfo", jmark);
			} catch(JSONException e1) {
				e1.printStackTrace();
				ToastUtil.showMessage("增加照片失败");
				return;
			}
			String sreq = jobj.toString();
			Log.e("imgnote", "new_photo_mark_save req:" + sreq);
			// Execute returns the reply synchronously as a string, which is parsed just below for
			// the new photo id.
			String sret = MJSdk.getInstance().Execute(sreq);
			Log.e("imgnote", "new_photo_mark_save ret:" + sret);

			//获取返回的photo id
			try {
				// The SDK reply must hold a "result" object. Without one, getJSONObject throws a
				// JSONException and no photo id is set.
				sPhotoId = new JSONObject(sret)
						.getJSONObject("result")
						.optString("photoId");
			} catch (JSONException e) {
				// A reply that isn't JSON, or that has no "result" object, ends here and
				// setPhotoId is never called.
				e.printStackTrace();
				return;
			}

			//设置photo id
			setPhotoId(jParams, sPhotoId);
		} else if (mode == 1){
			// The markInfo object from params is reused, with its photoId and notes keys
			// overwritten. The reply is only logged, and no id update follows.
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("ns", "image");
				jobj.put("cmd", "change_photo_mark_save");
				JSONObject jmark = jParams.optJSONObject("markInfo");
				if(jmark==null){
					jmark = new JSONObject();
				}
				jmark.put("photoId", sPhotoId);
				jmark.put("notes", notes);
				jobj.put("markInfo", jmark);
				String sreq = jobj.toString();
				Log.e("imgnote", "change_photo_mark_save req:" + sreq);
				String sret = MJSdk.getInstance().Execute(sreq);
				Log.e("imgnote", "change_photo_mark_save ret:" + sret);
			} catch (JSONException e1) {
				e1.printStackTrace();
				ToastUtil.showMessage("增加照片失败");
			}
		} else if (mode == 2){
			//先删除原照片
			JSONObject jobj = new JSONObject();
			// Mode 2 deletes and then saves. The delete reply is never checked, so the save runs
			// whether or not the delete succeeded. sreq and sret are declared outside the try so
			// the save step can reuse them.
			String sreq;
			String sret;
			try {
				jobj.put("ns", "image");
				jobj.put("cmd", "delete_photo_mark");
				JSONObject jmark = jParams.optJSONObject("markInfo");
				if(jmark==null){
					jmark = new JSONObject();
				}
				jmark.put("photoId", sPhotoId);
				jobj.put("markInfo", jmark);
				sreq = jobj.toString();
				Log.e("imgnote", "delete_photo_mark req:" + sreq);
				sret = MJSdk.getInstance().Execute(sreq);
				Log.e("imgnote", "delete_photo_mark ret:" + sret);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			//在增加新照片
			jobj = new JSONObject();
			// The save request is identical to mode 0's, so the photo gets a fresh id from the SDK
			// rather than keeping photoId.
			try{
				jobj.put("ns", "image");
				jobj.put("cmd", "new_photo_mark_save");
				jobj.put("tempImageUrl", tmpPath);
				JSONObject normal = jParams.optJSONObject("normalInfo");
				if(normal!=null){
					jobj.put("normalInfo", normal);
				}
				JSONObject jmark = new JSONObject();
				jmark.put("notes", notes);
				jobj.put("markInfo", jmark);
			} catch(JSONException e1) {
				e1.printStackTrace();
				ToastUtil.showMessage("增加照片失败");
				return;
			}
			sreq = jobj.toString();
			Log.e("imgnote", "new_photo_mark_save req:" + sreq);
			sret = MJSdk.getInstance().Execute(sreq);
			Log.e("imgnote", "new_photo_mark_save ret:" + sret);

			//获取返回的photo id
			try {
				// If "result" lacks "photoId", optString yields an empty string, and setPhotoId
				// still runs with it.
				sPhotoId = new JSONObject(sret)
						.getJSONObject("result")
						.optString("photoId");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			//设置photo id
			setPhotoId(jParams, sPhotoId);
		}
	}

	/**
	 * When params had no normalInfo, the request carries only ns and cmd with no "data" key, and
	 * it is still sent. The reply is discarded.
	 */
	private void setPhotoId(JSONObject jParams, String photoId) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("ns", "image");
			jobj.put("cmd", "change_mark_photo_id");
			JSONObject normal = jParams.optJSONObject("normalInfo");
			if(normal!=null){
				normal.put("id", photoId);
				jobj.put("data", normal);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showMessage("增加照片失败");
			return;
		}
		String sreq = jobj.toString();
		Log.e("imgnote", "change_mark_photo_id req:" + sreq);
		MJSdk.getInstance().Execute(sreq);
	}
}
