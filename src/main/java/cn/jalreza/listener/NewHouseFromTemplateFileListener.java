/*
 * Creates a house from a template file by launching SurveyActivity with TASK_COPY_FILE_SURVEY and
 * the creation data, then reports the outcome for that house to the app. onSdkEvent first lets an
 * event carrying errorCode -2 and a waitEvent field replace the event being awaited. The awaited
 * event is handled as in the other launch listeners: testLose filters the identifer, and a zero
 * code becomes a fixed message with errorCode -1. _complete, set in doit and after the callback,
 * ends processing.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseFromTemplateFileListener extends VerifyHouseIdListener
{
	private Context _contex;
	private boolean _toFind;
	private String _createData;
	private String _templateFile;
	/**
	 * Passed to SurveyActivity as the cleanMeasurement extra; this class reads it nowhere else.
	 */
	private boolean _cleanMeasurement;

	public NewHouseFromTemplateFileListener(Context packageContext,
			String houseId, String idType, boolean toFind, String createData,
			String templateFile, boolean cleanMeasurement,
			MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(packageContext, houseId, idType, toFind, createData,
				templateFile, cleanMeasurement, callback);
	}

	public void init(Context packageContext, String houseId, String idType,
			boolean toFind, String createData, String templateFile,
			boolean cleanMeasurement, MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._contex = packageContext;
		this._houseId = houseId;
		this._idType = idType;
		this._toFind = toFind;

		this._createData = createData;
		this._templateFile = templateFile;
		this._cleanMeasurement = cleanMeasurement;

		this._complete = false;
		this._isSyncing = false;
	}

	protected boolean doit()
	{
		// Set before launching, so onSdkEvent returns at once for any event delivered after doit.
		this._complete = true;

		Intent intent = new Intent(this._contex, SurveyActivity.class);
		intent.putExtra("task", SurveyActivity.TASK_COPY_FILE_SURVEY);
		intent.putExtra("houseId", this._houseId);
		intent.putExtra("idType", this._idType);
		intent.putExtra("createData", this._createData);
		intent.putExtra("templateFile", this._templateFile);
		intent.putExtra("cleanMeasurement", this._cleanMeasurement);

		intent.putExtra("toFind", this._toFind);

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
				// exceptionError is read for every event before the event name is checked, because
				// its code decides whether the event only redirects the wait.
				error = jobj.optJSONObject("exceptionError");
				int errorCode = error.optInt("errorCode");
				// A -2 code with a waitEvent name redirects the wait: after waitEvent "X", only
				// later events named "X" can complete the listener.
				if (errorCode == -2 && jobj.has("waitEvent"))
				{
					this._waitEvent = jobj.optString("waitEvent");
				} else
				{
					String event = jobj.optString("event");
					if (event.equals(this._waitEvent))
					{
						JSONObject identifer = jobj.getJSONObject("identifer");
						if (this.testLose(identifer))
							return;

						String str = error.toString();
						if (errorCode == 0)
						{
							// 修改回调信息
							MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
							directer.errorCode = -1;
							directer.errorMessage = "同步数据成功！";
							str = directer.getString();
						}

						// Here the callback runs before the flags are updated, the reverse of the
						// order in the other launch listeners.
						if (this._callback != null)
							this._callback.onEvent(str);

						this._complete = true;
						this._isSyncing = false;
					}
				}
			}

		} catch (JSONException e)
		{
			// Parse errors, including a missing identifer object, are logged, and the listener
			// stays active.
			e.printStackTrace();
		}
	}

}
