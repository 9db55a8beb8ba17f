/*
 * Queries a calculated amount for one material in one house file through the SDK and returns the
 * inherited doitResult verdict on the reply.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class QueryCalculateAmountListener extends VerifyHouseIdListener {
	protected String _fileId;

	protected String _materialId;

	public QueryCalculateAmountListener(String houseId, String idType,
			String fileId, String materialId, MJSdk.CallBackToAppListener callback) {
		init(houseId, idType, fileId, materialId, callback);
	}

	/**
	 * Both the file id and the material id are kept and copied into the request alongside the
	 * house identifier.
	 */
	public void init(String houseId, String idType, String fileId,
			String materialId, MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_houseId = houseId;
		_idType = idType;
		_materialId = materialId;
		_fileId = fileId;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkQueryCalculateAmount req = new MJReqBean.SdkQueryCalculateAmount();
		req.materialId = _materialId;
		req.fileId = _fileId;
		// "_id" selects the internal id; every other id type is sent as a contract number.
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
