package com.pridaren;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.request.JiaGetAdvert2Request;

import static org.junit.Assert.assertTrue;

/** A server request goes as the app sends it, through MJSdk.Execute to the engine, which does the HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineHttpTest {

    private void configure(String apiUrl) {
        MJSdkReqBean.SdkAppEnvironment env = new MJSdkReqBean.SdkAppEnvironment();
        env.apiUrl = apiUrl;
        env.storagePath = "/sdcard/jmm/";
        MJSdk.getInstance().Execute(env.getString());
    }

    @Test
    public void unreachableServerGivesAnErrorReply() throws Exception {
        configure("http://127.0.0.1:1");
        String answer = MJSdk.getInstance().Execute(new Gson().toJson(new JiaGetAdvert2Request()));
        assertTrue(answer, new JSONObject(answer).getInt("errorCode") > 0);
    }

    @After
    public void configureTheServerAgain() {
        configure(GPActionCode.IP);
    }
}
