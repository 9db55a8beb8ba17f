/*
 * Asks the SDK to merge a house's survey data into the design file named by fileId. doit builds an
 * SdkMergeSurveyToDesignReg and chooses _id or contractNo from idType. It runs the request through
 * MJSdk.Execute and returns doitResult of the reply. Event handling is left to the inherited
 * listener.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class MergeSurveyToDesignListener extends VerifyHouseIdListener
{
	protected String _fileId;

	public MergeSurveyToDesignListener(String houseId, String idType,
			String fileId, MJSdk.CallBackToAppListener callback)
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
		MJReqBean.SdkMergeSurveyToDesignReg req = new MJReqBean.SdkMergeSurveyToDesignReg();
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
