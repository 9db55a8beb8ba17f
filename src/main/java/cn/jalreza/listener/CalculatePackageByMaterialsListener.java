/*
 * Asks the SDK to calculate a package from materials for one house file. doit serializes an
 * SdkCalculatePackageByMaterialsReg and parses it back as JSON to attach the caller's calculations
 * array. It then runs the result through Execute and hands the reply to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatePackageByMaterialsListener extends VerifyHouseIdListener {

    protected String _fileId;
    /**
     * Must be JSON array text; it is parsed in doit, not in init.
     */
    protected String _calculations;

    public CalculatePackageByMaterialsListener(String houseId, String idType, String fileId, String calculations, MJSdk.CallBackToAppListener callback){
        init(houseId, idType, fileId, calculations, callback);
    }

    public void init(String houseId, String idType, String fileId, String calculations, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;
        _calculations = calculations;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkCalculatePackageByMaterialsReg req = new MJReqBean.SdkCalculatePackageByMaterialsReg();
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        req.fileId = _fileId;
        String renderInfo = req.getString();
        // Fallback reply with errorCode -1. If the request or the calculations fail to parse,
        // Execute is skipped and this reply goes to doitResult.
        String ret = "{ \"errorCode\":-1, \"errorMessage\":\"接口参数异常 \", \"result\":{} }";
        try {
            JSONObject jreq = new JSONObject(renderInfo);
            JSONArray jarry = new JSONArray(_calculations);
            // The calculations array is added after serialization, so it is not set on the request
            // bean itself.
            jreq.put("calculations", jarry);
            String f_renderInfo = jreq.toString();
            ret =  MJSdk.getInstance().Execute(f_renderInfo);
        }
        catch (Exception ex)
        {
        }

        return doitResult(ret);
    }
}
