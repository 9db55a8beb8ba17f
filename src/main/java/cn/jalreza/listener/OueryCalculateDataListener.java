/*
 * Sends a calculate-data query for one material id through the SDK and passes the reply to the
 * inherited doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class OueryCalculateDataListener extends VerifyHouseIdListener {
	String _materialId;

	public OueryCalculateDataListener(String materialId,
			MJSdk.CallBackToAppListener callback) {
		init(materialId, callback);
	}

	/**
	 * Unlike the house-based listeners, init sets no house id or id type; only the material id
	 * goes into the request.
	 */
	public void init(String materialId,
			MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_materialId = materialId;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkQueryCalculateData req = new MJReqBean.SdkQueryCalculateData();
		req.materialId = _materialId;
		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return doitResult(ret);
	}

}
