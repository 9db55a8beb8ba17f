/*
 * Asks the SDK to delete a house record. doit builds an SdkDeleteHouse with the house key. When a
 * handler string is given, it also adds a database handler block read from that string. It then
 * runs the serialized request through Execute and hands the reply to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHouseListener extends VerifyHouseIdListener {

    /**
     * Optional JSON object text; null leaves the request without a handler block.
     */
    private String _handler;

    public DeleteHouseListener(String houseId, String idType, String handler, MJSdk.CallBackToAppListener callback){
        init(houseId, idType, handler, callback);
    }

    public void init(String houseId, String idType, String handler, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _houseId = houseId;
        _idType = idType;
        _handler = handler;
        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkDeleteHouse req = new MJReqBean.SdkDeleteHouse();
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        // Only keys present in the handler are copied, so absent ones are left unset here.
        if(_handler != null) {
            req.dbHandler = new MJReqBean.SdkDBHandler();
            // If the handler is not valid JSON, the empty handler block is still attached and the
            // delete goes ahead.
            try {
                JSONObject handlerData = new JSONObject(_handler);
                if(handlerData.has("listdbhandler")) {
                    req.dbHandler.listdbhandler = handlerData.optString("listdbhandler");
                }
                if(handlerData.has("filelistdbhandler")) {
                    req.dbHandler.filelistdbhandler = handlerData.optString("filelistdbhandler");
                }
                if(handlerData.has("apiUrl")) {
                    req.dbHandler.apiUrl = handlerData.optString("apiUrl");
                }
            }
            catch (JSONException ex)
            {
            }
        }
        String ret = MJSdk.getInstance().Execute(req.getString());
        return doitResult(ret);
    }
}
