/*
 * Asks the SDK to open a design page for one house file.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class OpenDesignPageListener extends VerifyHouseIdListener {
	protected String _fileId;

	public OpenDesignPageListener(String houseId, String idType,
			String fileId, MJSdk.CallBackToAppListener callback) {
		init(houseId, idType, fileId, callback);
	}

	public void init(String houseId, String idType, String fileId,
			MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_houseId = houseId;
		_idType = idType;
		_fileId = fileId;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		MJReqBean.SdkOpenDesignPage req = new MJReqBean.SdkOpenDesignPage();
		// Only the id type "_id" selects the internal id; any other value is sent as a contract
		// number.
		if (_idType.equals("_id")) {
			req.identifer._id = _houseId;
		} else {
			req.identifer.contractNo = _houseId;
		}
		req.fileId = _fileId;
		String renderInfo = req.getString();
		// Execute returns the reply string, which doit passes to the inherited doitResult; doit
		// returns that method's verdict.
		String ret = MJSdk.getInstance().Execute(renderInfo);
		return doitResult(ret);
	}

}
