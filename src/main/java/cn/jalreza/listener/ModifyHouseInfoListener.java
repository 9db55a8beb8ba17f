/*
 * Sends edited house data to the SDK. doit serialises an SdkModifyHouseInfo request that names the
 * house and parses that string back into a JSONObject. It attaches the caller's modifyData under
 * the "data" key, executes the combined JSON through MJSdk and passes the reply to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyHouseInfoListener extends VerifyHouseIdListener
{
	private String _modifyData;

	public ModifyHouseInfoListener(String houseId, String idType,
			String modifyData, MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(houseId, idType, modifyData, callback);
	}

	public void init(String houseId, String idType, String modifyData,
			MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._houseId = houseId;
		this._idType = idType;
		this._modifyData = modifyData;
		this._complete = false;
		this._isSyncing = false;
	}

	@Override
	protected boolean doit()
	{
		MJReqBean.SdkModifyHouseInfo req = new MJReqBean.SdkModifyHouseInfo();
		if (this._idType.equals("_id"))
			req.identifer._id = this._houseId;
		else
			req.identifer.contractNo = this._houseId;

		String info = req.getString();
		try
		{
			// Invalid JSON in modifyData throws and falls to the catch, which ends the check with
			// errorCode -1 without calling the SDK.
			JSONObject modifyBaseInfo = new JSONObject(this._modifyData);
			JSONObject jreq = new JSONObject(info);

			// put replaces any "data" key that getString already produced, and modifyData goes in
			// as a nested object rather than a string, so it must be JSON object text such as
			// {"area":90}; array text fails the parse above.
			jreq.put("data", modifyBaseInfo);

			String renderInfo = jreq.toString();
			String ret = MJSdk.getInstance().Execute(renderInfo);
			return this.doitResult(ret);
		} catch (JSONException e)
		{
			return this.doitResult("{ \"errorCode\":-1, \"errorMessage\":\"接口参数异常 \", \"result\":{} }");
		}
	}
}
