/*
 * Launches SurveyActivity on the survey task for one house and reports the SDK's result for that
 * house to the app callback. doit builds an Intent with TASK_OPEN_SURVEY, the fixed file id
 * HOUSE_SURVEY and viewType 0, then starts the activity. onSdkEvent waits for the awaited event
 * and checks its identifer with testLose. It then forwards the exceptionError JSON, which is
 * rewritten to errorCode -1 when it carries 0. Once _complete is set, both paths stop.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSurveyViewListener extends VerifyHouseIdListener
{
	protected Context _contex;
	protected String _view;
	protected String _handler;

	public EditSurveyViewListener()
	{
		super();
	}

	public EditSurveyViewListener(Context packageContext, String houseId,
			String idType, String view, String handler,
			MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(packageContext, houseId, idType, view, handler, callback);
	}

	/**
	 * This overload takes no view, so _view keeps whatever it held, and doit adds the view extra
	 * only if a non-empty value was set earlier.
	 */
	public void init(Context packageContext, String houseId, String idType,
			String handler, MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._contex = packageContext;
		this._houseId = houseId;
		this._idType = idType;
		this._handler = handler;
		this._complete = false;
		this._isSyncing = false;
	}

	public void init(Context packageContext, String houseId, String idType,
			String view, String handler, MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._contex = packageContext;
		this._houseId = houseId;
		this._idType = idType;
		this._view = view;
		this._handler = handler;
		this._complete = false;
		this._isSyncing = false;
	}

	/**
	 * Sets _complete before starting the activity, so events arriving afterwards are dropped by
	 * onSdkEvent; always returns true.
	 */
	protected boolean doit()
	{
		this._complete = true;

		Intent intent = new Intent(this._contex, SurveyActivity.class);
		intent.putExtra("task", SurveyActivity.TASK_OPEN_SURVEY);
		intent.putExtra("houseId", this._houseId);
		intent.putExtra("idType", this._idType);
		intent.putExtra("fileId", "HOUSE_SURVEY");
		// A null or empty view leaves the extra out entirely, so SurveyActivity finds no view key
		// rather than an empty string.
		if (this._view != null && !this._view.isEmpty())
			intent.putExtra("view", this._view);
		intent.putExtra("viewType", 0);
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

					// A missing errorCode reads as 0 and is treated as success, which turns it
					// into the -1 message below.
					int errorCode = error.optInt("errorCode");
					if (errorCode == 0)
					{
						// 修改回调信息
						MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
						directer.errorCode = -1;
						directer.errorMessage = "同步数据成功！";
						str = directer.getString();
					}

					// Flags are updated before the callback, so the listener counts as finished
					// even if onEvent throws.
					this._complete = true;
					this._isSyncing = false;
					if (this._callback != null)
						this._callback.onEvent(str);
				}
			}
		} catch (JSONException e)
		{
			// Parse failures, including a missing identifer object, are logged, and the listener
			// keeps waiting.
			e.printStackTrace();
		}
	}
}
