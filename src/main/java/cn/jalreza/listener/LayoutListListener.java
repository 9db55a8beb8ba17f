/*
 * Requests from the SDK the layout list of one file of a house. doit places the house id in _id or
 * contractNo depending on idType and adds the file id. It then waits for Execute's reply string
 * and passes it to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class LayoutListListener extends VerifyHouseIdListener
{
	private String _fileId;

	public LayoutListListener(String houseId, String idType, String fileId,
			MJSdk.CallBackToAppListener callback)
	{
		super();
		this.init(houseId, idType, fileId, callback);
	}

	public void init(String houseId, String idType, String fileId,
			MJSdk.CallBackToAppListener callback)
	{
		this._callback = callback;
		this._houseId = houseId;
		this._idType = idType;
		this._fileId = fileId;
		this._complete = false;
		this._isSyncing = false;
	}

	@Override
	protected boolean doit()
	{
		MJReqBean.SdkLayoutlistInfo req = new MJReqBean.SdkLayoutlistInfo();
		// Only the exact string "_id" selects the _id field; every other value is treated as a
		// contract number.
		if (this._idType.equals("_id"))
			req.identifer._id = this._houseId;
		else
			req.identifer.contractNo = this._houseId;
		req.fileId = this._fileId;

		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return this.doitResult(ret);
	}
}
