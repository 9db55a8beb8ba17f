/*
 * Asks the SDK to generate a circuit project list for one house file. doit fills an
 * SdkCircuitGenerateProject with the house key, file id and layout type, runs its serialized form
 * through Execute and hands the reply to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class CircuitGenerateProjectListListener extends VerifyHouseIdListener {

    protected String _fileId;
    /**
     * Passed to the request unchanged; no value is checked here.
     */
    protected String _layoutType;

    public CircuitGenerateProjectListListener(String houseId, String idType, String fileId, String layoutType, MJSdk.CallBackToAppListener callback){
        init(houseId, idType, fileId, layoutType, callback);
    }

    public void init(String houseId, String idType, String fileId, String layoutType, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;
        _layoutType = layoutType;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkCircuitGenerateProject req = new MJReqBean.SdkCircuitGenerateProject();
        // Exactly "_id" selects the _id key; any other idType sends the value as contractNo.
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        req.fileId = _fileId;
        req.layoutType = _layoutType;
        String renderInfo = req.getString();
        String ret = MJSdk.getInstance().Execute(renderInfo);

        return doitResult(ret);
    }
}
