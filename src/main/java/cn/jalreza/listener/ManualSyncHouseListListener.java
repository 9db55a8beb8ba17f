/*
 * Starts a manual sync of a named list through the SDK and tells the app when the awaited event
 * arrives. doit sends an SdkManuaSyncReq via MJSdk.Execute and passes its reply to doitResult.
 * When the event named by _waitEvent arrives, onSdkEvent sends a result with errorCode 0 and marks
 * the listener complete.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualSyncHouseListListener extends VerifyHouseIdListener
{
	private String _listName;

	public ManualSyncHouseListListener(String listName,
			MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(listName, callback);
	}

	public void init(String listName, MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._listName = listName;
		this._complete = false;
		this._isSyncing = false;
	}

	@Override
	protected boolean doit()
	{
		MJReqBean.SdkManuaSyncReq req = new MJReqBean.SdkManuaSyncReq();
		// An empty name is sent as "HouseList", while the completion message below still embeds
		// the stored empty name.
		if (this._listName.isEmpty())
			req.name = "HouseList";
		else
			req.name = this._listName;

		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return this.doitResult(ret);
	}

	@Override
	public void onSdkEvent(String arg0)
	{
		if (this._complete)
			return;
		try
		{
			JSONObject jobj = new JSONObject(arg0);
			if (jobj.has("event"))
			{
				String event = jobj.optString("event");
				// No identifer check is made here, so any event matching _waitEvent completes this
				// listener.
				if (event.equals(this._waitEvent))
				{
					if (this._callback != null)
					{
						MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
						result.errorCode = 0;
						result.errorMessage = "手动同步" + this._listName + "列表完成";

						this._callback.onEvent(result.getString());
					}

					this._complete = true;
					this._isSyncing = false;
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
