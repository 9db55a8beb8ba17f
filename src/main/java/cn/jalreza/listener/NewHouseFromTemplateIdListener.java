/*
 * Starts a template-based survey copy in SurveyActivity and follows its outcome through SDK
 * events. doit packs the stored house, template and creation settings into an Intent. doitResult
 * parses an SDK reply and saves the start, end and wait event names into inherited fields.
 * onSdkEvent finishes when an event named like _waitEvent arrives. init resets _complete and
 * _isSyncing, and those flags decide whether events are still handled.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseFromTemplateIdListener extends VerifyHouseIdListener {
	private Context _contex;

	private String _createData;

	private String _templateType;

	private String _templateId;

	private boolean _toFind;

	private boolean _cleanMeasurement;

	public NewHouseFromTemplateIdListener(Context packageContext,
			String houseId, String idType, boolean toFind,
			String createData, String templateId, String templateType,
			boolean cleanMeasurement, MJSdk.CallBackToAppListener callback) {
		init(packageContext, houseId, idType, toFind, createData, templateId,
				templateType, cleanMeasurement, callback);
	}

	public void init(Context packageContext, String houseId, String idType,
			boolean toFind, String createData, String templateId,
			String templateType, boolean cleanMeasurement,
			MJSdk.CallBackToAppListener callback) {

		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_toFind = toFind;
		_createData = createData;
		_templateId = templateId;
		_templateType = templateType;
		_cleanMeasurement = cleanMeasurement;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		// The listener is marked complete before the activity starts, so onSdkEvent ignores every
		// event while this flag stays true.
		_complete = true;
		Intent intent = new Intent(_contex, SurveyActivity.class);
		intent.putExtra("task", SurveyActivity.TASK_COPY_ID_SURVEY);
		intent.putExtra("houseId", _houseId);
		intent.putExtra("idType", _idType);
		intent.putExtra("templateId", _templateId);
		intent.putExtra("templateType", _templateType);
		intent.putExtra("cleanMeasurement", _cleanMeasurement);
		intent.putExtra("createData", _createData);
		intent.putExtra("toFind", _toFind);
		_contex.startActivity(intent);
		return true;
	}

	@Override
	public boolean doitResult(String ret) {
		try {
			boolean success = false;
			JSONObject jreq = new JSONObject(ret);

			// optInt gives 0 when errorCode is absent, so only a positive code counts as failure.
			// For example, {"errorCode":3} sends the raw reply to the callback, ends the listener
			// and returns false.
			int errorCode = jreq.optInt("errorCode");
			if (errorCode > 0) {
				if (_callback != null) {
					_callback.onEvent(ret);
				}
				_complete = true;
				_isSyncing = false;
				return success;
			}

			// isNull is true both for a missing key and for a JSON null, and either case goes to
			// after_doitResult and is reported as success.
			if (jreq.isNull("result")) {
				after_doitResult(ret);
				return true;
			}
			JSONObject result = jreq.optJSONObject("result");
			if (result.has("startEvent")) {
				_startEvent = result.optString("startEvent");
			}
			if (result.has("endEvent")) {
				_endEvent = result.optString("endEvent");
			}
			// A wait event means the outcome arrives later through onSdkEvent, so false is
			// returned. For example, {"result":{"waitEvent":"W"}} stores W.
			if (result.has("waitEvent")) {
				_waitEvent = result.optString("waitEvent");
				return success;
			} else {
				// When result has no wait event, a top-level exceptionError code of -2 together
				// with a top-level waitEvent still defers completion to that event.
				if (jreq.has("exceptionError")
						&& jreq.optJSONObject("exceptionError").optInt(
								"errorCode") == -2) {
					if (jreq.has("waitEvent")) {
						_waitEvent = jreq.optString("waitEvent");
						return success;
					}
				}
				Log.d("DeleteHouseListener", ret);
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public void onSdkEvent(String eventJson) {
		if (_complete) {
			return;
		}

		try {
			JSONObject jobj = new JSONObject(eventJson);
			if (!jobj.has("event")) {
				return;
			}

			// This check runs before the event name is compared, so any event with code -2 and a
			// waitEvent changes which event ends the listener.
			if (jobj.has("exceptionError")
					&& jobj.optJSONObject("exceptionError").optInt("errorCode") == -2
					&& jobj.has("waitEvent")) {
				_waitEvent = jobj.optString("waitEvent");
				return;
			}

			String event = jobj.optString("event");
			if (event.equals(_waitEvent)) {
				JSONObject identifer = jobj.getJSONObject("identifer");
				if (testLose(identifer)) {
					return;
				}

				if (jobj.has("exceptionError")) {
					JSONObject error = jobj.optJSONObject("exceptionError");
					int errorCode = error.optInt("errorCode");
					String output = error.toString();

					// A code of 0 is replaced by a DirecterCallBackConfig with code -1 and a fixed
					// message; any other code forwards the error object as text.
					if (errorCode == 0) {
						MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
						directer.errorCode = -1;
						directer.errorMessage = "同步数据成功！";
						output = directer.getString();
					}

					if (_callback != null) {
						_callback.onEvent(output);
					}
				}

				// The raw event follows any error output, so the callback can receive two calls
				// for one event.
				if (_callback != null) {
					_callback.onEvent(eventJson);
				}
				_complete = true;
				_isSyncing = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
