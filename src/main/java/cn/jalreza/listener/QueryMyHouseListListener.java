/*
 * Sends an SdkQueryMyHouseList request with no parameters through the SDK and returns the
 * inherited doitResult verdict on the reply.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class QueryMyHouseListListener extends VerifyHouseIdListener {
	public QueryMyHouseListListener(MJSdk.CallBackToAppListener callback) {
		init(callback);
	}

	/**
	 * init sets only the callback and resets the two flags, because the request carries no house
	 * identifier.
	 */
	public void init(MJSdk.CallBackToAppListener callback) {
		_callback = callback;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkQueryMyHouseList req = new MJReqBean.SdkQueryMyHouseList();
		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return doitResult(ret);
	}

}
