/*
 * Asks the SDK for a house's area list by serializing an SdkArealistInfo request, running it
 * through Execute and handing the reply to doitResult.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

public class AreaListListener extends VerifyHouseIdListener {

    public AreaListListener(String houseId, String idType, MJSdk.CallBackToAppListener callback){
        super(houseId, idType, callback);
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkArealistInfo req = new MJReqBean.SdkArealistInfo();
        // Only exactly "_id" fills the _id key; any other idType fills contractNo.
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        String renderInfo = req.getString();
        String ret = MJSdk.getInstance().Execute(renderInfo);
        return doitResult(ret);
    }

}
