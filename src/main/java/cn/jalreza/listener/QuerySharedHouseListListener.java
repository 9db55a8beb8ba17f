/*
 * Sends an SdkQuerySharedHouseList request with no parameters through the SDK and returns the
 * inherited doitResult verdict on the reply.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class QuerySharedHouseListListener extends VerifyHouseIdListener {
	public QuerySharedHouseListListener(MJSdk.CallBackToAppListener callback) {
		init(callback);
	}

	/**
	 * Only the callback is stored and both flags are cleared; no house id or id type is needed for
	 * this query.
	 */
	public void init(MJSdk.CallBackToAppListener callback) {
		_callback = callback;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkQuerySharedHouseList req = new MJReqBean.SdkQuerySharedHouseList();
		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return doitResult(ret);
	}

}
