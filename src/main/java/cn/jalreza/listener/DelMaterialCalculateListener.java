/*
 * Asks the SDK to delete a material calculation from one house file. doit puts the house key, file
 * id and material id into an SdkDelMaterialCalculateReg, runs its serialized form through Execute
 * and hands the reply to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class DelMaterialCalculateListener extends VerifyHouseIdListener {

    protected String _fileId;
    protected String _materialId;

    public DelMaterialCalculateListener(String houseId, String idType, String fileId, String materialId, MJSdk.CallBackToAppListener callback){
        init(houseId, idType, fileId, materialId, callback);
    }

    public void init(String houseId, String idType, String fileId, String materialId, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;
        _materialId = materialId;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkDelMaterialCalculateReg req = new MJReqBean.SdkDelMaterialCalculateReg();
        // Only "_id" fills the _id key; any other idType fills contractNo. A null idType throws
        // here.
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        req.fileId = _fileId;
        req.materialId = _materialId;
        String renderInfo = req.getString();
        String ret = MJSdk.getInstance().Execute(renderInfo);

        return doitResult(ret);
    }
}
