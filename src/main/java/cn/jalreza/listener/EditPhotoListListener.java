/*
 * Opens the SDK photo editor for one house, keyed as "house_" plus the house id, and then stops
 * listening. request acts once: it calls OpenPhotoEditor and sets _complete, after which both
 * request and onSdkEvent return immediately.
 */
package cn.jalreza.listener;

import android.app.Activity;

import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPhotoListListener extends VerifyHouseIdListener
{
	protected Activity _contex;

	public EditPhotoListListener(Activity packageContext, String houseId,
			String idType, MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(packageContext, houseId, idType, callback);
	}

	public void init(Activity packageContext, String houseId, String idType,
			MJSdk.CallBackToAppListener callback)
	{
		this._contex = packageContext;
		this._callback = callback;
		this._houseId = houseId;
		this._idType = idType;
		this._complete = false;
	}

	@Override
	public void request()
	{
		if (this._complete)
			return;

		// For a houseId of "123" the element identifier is "house_123".
		String elementIdentifer = "house_" + this._houseId;
		MJSdk.getInstance().OpenPhotoEditor(this._contex, this._houseId,
				this._idType, elementIdentifer);
		this._complete = true;
		return;
	}

	@Override
	public void onSdkEvent(String arg0)
	{
		// Before request has run, events are parsed but never produce a callback.
		if (this._complete)
			return;
		try
		{
			JSONObject jobj = new JSONObject(arg0);
			if (jobj.has("event"))
			{
				String event = jobj.optString("event");
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
