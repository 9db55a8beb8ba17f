/*
 * Asks the SDK to calculate a package for one house file using the caller's calculations. doit
 * serializes an SdkCalculatePackageReg with the house key and file id, then parses it back to add
 * the calculations as a JSON array. It runs the result through Execute and hands the reply to
 * doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculatePackageListener extends VerifyHouseIdListener {

    protected String _fileId;
    /**
     * JSON array text, parsed only when doit runs.
     */
    protected String _calculations;

    public CalculatePackageListener(String houseId, String idType, String fileId, String calculations, MJSdk.CallBackToAppListener callback){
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
        MJReqBean.SdkCalculatePackageReg req = new MJReqBean.SdkCalculatePackageReg();
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        req.fileId = _fileId;
        String renderInfo = req.getString();
        // This stays the reply, with errorCode -1, when any step in the try throws.
        String ret = "{ \"errorCode\":-1, \"errorMessage\":\"接口参数异常 \", \"result\":{} }";
        try {
            JSONObject jreq = new JSONObject(renderInfo);
            // A value that is not an array, such as an object, throws here and leaves the fallback
            // in place.
            JSONArray jarry = new JSONArray(_calculations);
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
