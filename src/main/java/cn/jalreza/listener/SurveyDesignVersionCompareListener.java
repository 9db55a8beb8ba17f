/*
 * Sends a survey version comparison request for one house through the SDK and passes the reply to
 * the inherited doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class SurveyDesignVersionCompareListener extends VerifyHouseIdListener {
	public SurveyDesignVersionCompareListener(String houseId, String idType,
			MJSdk.CallBackToAppListener callback) {
		super(houseId, idType, callback);
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkSurveyVersionCompareReg req = new MJReqBean.SdkSurveyVersionCompareReg();
		// Only "_id" picks the internal id field; any other id type, including unexpected values,
		// fills contractNo.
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
