/*
 * Carries a house identifier and overall-view parameters into SurveyActivity, then passes the
 * SDK's reply for that house to the app callback. init stores the arguments in fields. doit copies
 * them into Intent extras tagged TASK_OPEN_OVERALL and starts the activity. onSdkEvent parses each
 * JSON event and acts only on the awaited event that passes testLose, forwarding the
 * exceptionError object, or a replacement message when its errorCode is 0. The _complete flag
 * guards both paths: once it is set, later events are ignored.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOverallViewListener extends VerifyHouseIdListener
{
	/**
	 * Serves as the Intent's source and as the starter of the activity, so init must run before
	 * doit.
	 */
	protected Context _contex;
	protected String _view;
	protected String _fileId;
	protected String _layoutType;
	protected String _option;
	protected String _handler;

	public EditOverallViewListener()
	{
		super();
	}

	public EditOverallViewListener(Context packageContext, String houseId,
			String idType, String view, String fileId, String layoutType,
			String option, String handler,
			MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(packageContext, houseId, idType, view, fileId, layoutType,
				option, handler, callback);
	}

	public void init(Context packageContext, String houseId, String idType,
			String view, String fileId, String layoutType, String option,
			String handler, MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._contex = packageContext;
		this._houseId = houseId;
		this._view = view;
		this._fileId = fileId;
		this._layoutType = layoutType;
		this._idType = idType;
		this._option = option;
		this._handler = handler;
		this._complete = false;
		this._isSyncing = false;
	}

	/**
	 * Marks the listener complete before launching, so any onSdkEvent call after this returns at
	 * once; the method always reports true.
	 */
	protected boolean doit()
	{
		this._complete = true;

		Intent intent = new Intent(this._contex, SurveyActivity.class);
		intent.putExtra("task", SurveyActivity.TASK_OPEN_OVERALL);
		intent.putExtra("houseId", this._houseId);
		intent.putExtra("idType", this._idType);
		intent.putExtra("fileId", this._fileId);
		intent.putExtra("layoutType", this._layoutType);
		intent.putExtra("view", this._view);
		intent.putExtra("option", this._option);
		intent.putExtra("handler", this._handler);

		this._contex.startActivity(intent);
		return true;
	}

	@Override
	public void onSdkEvent(String arg0)
	{
		if (this._complete)
			return;
		JSONObject error;
		try
		{
			JSONObject jobj = new JSONObject(arg0);
			if (jobj.has("event"))
			{
				String event = jobj.optString("event");
				if (event.equals(this._waitEvent))
				{
					JSONObject identifer = jobj.getJSONObject("identifer");
					if (this.testLose(identifer))
						return;

					error = jobj.optJSONObject("exceptionError");
					String str = error.toString();

					// optInt yields 0 when errorCode is absent, so a missing code also takes the
					// success branch below.
					int errorCode = error.optInt("errorCode");
					if (errorCode == 0)
					{
						// 修改回调信息
						MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
						// A zero code is replaced by errorCode -1 with a fixed message: an
						// exceptionError of {"errorCode":0} reaches the app as a -1 result.
						directer.errorCode = -1;
						directer.errorMessage = "同步数据成功！";
						str = directer.getString();
					}

					// Set before the callback, so an event delivered while onEvent runs is
					// ignored.
					this._complete = true;
					this._isSyncing = false;
					if (this._callback != null)
						this._callback.onEvent(str);
				}
			}
		} catch (JSONException e)
		{
			// Malformed JSON, or an awaited event with no identifer object, is only logged, and
			// the listener keeps waiting.
			e.printStackTrace();
		}
	}
}
