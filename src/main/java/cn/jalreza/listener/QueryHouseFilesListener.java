/*
 * Lists the files of one house by sending its identifier to the SDK and handing the reply to the
 * inherited doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class QueryHouseFilesListener extends VerifyHouseIdListener {
	public QueryHouseFilesListener(String houseId, String idType,
			MJSdk.CallBackToAppListener callback) {
		super(houseId, idType, callback);
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkQueryHouseFileInfo req = new MJReqBean.SdkQueryHouseFileInfo();
		// Any id type other than "_id" is sent as a contract number.
		if (_idType.equals("_id")) {
			req.identifer._id = _houseId;
		} else {
			req.identifer.contractNo = _houseId;
		}
		String renderInfo = req.getString();
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return doitResult(ret);
	}
}
