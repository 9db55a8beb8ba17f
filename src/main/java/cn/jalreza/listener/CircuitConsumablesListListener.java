/*
 * Asks the SDK for the circuit consumables list of one house file. doit puts the house key and
 * file id into an SdkCircuitConsumables request, runs its serialized form through Execute and
 * hands the reply to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class CircuitConsumablesListListener extends VerifyHouseIdListener {

    protected String _fileId;
    public CircuitConsumablesListListener(String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback){
        init(houseId, idType, fileId, callback);
    }

    public void init(String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkCircuitConsumables req = new MJReqBean.SdkCircuitConsumables();
        // Only exactly "_id" fills the _id key. Any other idType fills contractNo, and idType must
        // not be null.
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        req.fileId = _fileId;
        String renderInfo = req.getString();
        String ret = MJSdk.getInstance().Execute(renderInfo);

        return doitResult(ret);
    }
}
