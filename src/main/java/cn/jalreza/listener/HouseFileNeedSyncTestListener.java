/*
 * Asks the SDK whether a house's files need syncing, optionally counting test photos. doit fills
 * an SdkFileNeedSycnState request and serialises it with getString. It runs the string through
 * MJSdk.Execute and hands the returned string to the inherited doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class HouseFileNeedSyncTestListener extends VerifyHouseIdListener
{
	private boolean _allowTestPhoto;

	public HouseFileNeedSyncTestListener(String houseId, String idType,
			boolean allowTestPhoto, MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(houseId, idType, allowTestPhoto, callback);
	}

	public void init(String houseId, String idType, boolean allowTestPhoto,
			MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._houseId = houseId;
		this._idType = idType;
		this._allowTestPhoto = allowTestPhoto;
		this._complete = false;
		this._isSyncing = false;
	}

	@Override
	protected boolean doit()
	{
		MJReqBean.SdkFileNeedSycnState req = new MJReqBean.SdkFileNeedSycnState();
		// Only an idType of exactly "_id" fills the _id field; any other value, including "_ID",
		// is sent as contractNo, so idType must not be null.
		if (this._idType.equals("_id"))
			req.identifer._id = this._houseId;
		else
			req.identifer.contractNo = this._houseId;
		req.allowTestPhoto = this._allowTestPhoto;

		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return this.doitResult(ret);
	}

}
