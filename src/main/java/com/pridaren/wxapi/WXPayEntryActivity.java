package com.pridaren.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.valririo.common.GPActionCode;
import cn.valririo.util.GPValues;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay's callback entry (the SDK starts this class by name): a paid result is sent to the
 * screens that wait for it, which then ask the server for the order's state.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands the result to onResp; the screen has no UI of its own, so it finishes
        // at once.
        WXAPIFactory.createWXAPI(this, GPActionCode.WeiXin_AppId).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful pay response is broadcast; cancelled or failed payments send nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // A local broadcast reaches only receivers inside this app.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GPValues.ACTION_WX_PAY_SUCCEED));
        }
    }
}
