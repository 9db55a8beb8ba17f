/*
 * Opens the SDK photo editor for a user rather than a house. It passes an empty house id and id
 * type, with the element identifier "user_" plus the phone string. request acts once and sets
 * _complete, after which request and onSdkEvent return at once.
 */
package cn.jalreza.listener;

import android.app.Activity;

import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class FreedomPhotoListener extends VerifyHouseIdListener
{
	protected Activity _contex;
	protected String _phone;

	public FreedomPhotoListener(Activity packageContext, String phone,
			MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(packageContext, phone, callback);
	}

	public void init(Activity packageContext, String phone,
			MJSdk.CallBackToAppListener callback)
	{
		this._contex = packageContext;
		this._callback = callback;
		this._phone = phone;
		this._complete = false;
	}

	@Override
	public void request()
	{
		if (this._complete)
			return;

		// For example, phone "555" gives "user_555"; string concatenation turns a null phone into
		// "user_null".
		String elementIdentifer = "user_" + this._phone;
		MJSdk.getInstance().OpenPhotoEditor(this._contex, "", "",
				elementIdentifer);
		this._complete = true;
		return;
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
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
