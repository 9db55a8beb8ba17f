/*
 * Requests survey version data for one house through the SDK and returns the inherited doitResult
 * verdict on the reply.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class SurveyVersionListener extends VerifyHouseIdListener {
	public SurveyVersionListener(String houseId, String idType,
			MJSdk.CallBackToAppListener callback) {
		super(houseId, idType, callback);
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkSurveyVersion req = new MJReqBean.SdkSurveyVersion();
		// An id type of "_id" sets the internal id; any other value is sent as a contract number.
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
