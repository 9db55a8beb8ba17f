/*
 * Asks the SDK to delete one design file of a house. doit sets the house key and file id on an
 * SdkDeleteDesign request, runs its serialized form through Execute and hands the reply to
 * doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class DeleteDesignListener extends VerifyHouseIdListener {

    protected String _fileId;

    public DeleteDesignListener(String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback){
        init(houseId, idType, fileId, callback);
    }

    public void init(String houseId, String idType, String fileId, MJSdk.CallBackToAppListener callback){
        _callback = callback;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkDeleteDesign req = new MJReqBean.SdkDeleteDesign();
        // The value goes to _id only for idType "_id"; every other idType sends it as contractNo.
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        req.fileId = _fileId;

        String ret = MJSdk.getInstance().Execute(req.getString());
        return doitResult(ret);
    }
}
