/*
 * Tests the MJSdk facade against failures: a request to a server that cannot be reached, and a
 * message listener that throws. @After points the engine at the usual server again, so these
 * settings never leak into other tests.
 */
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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A server request goes as the app sends it, through MJSdk.Execute to the engine, which does the HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineHttpTest {

    /**
     * Sends a new environment to the engine through Execute, and later requests use its apiUrl.
     */
    private void configure(String apiUrl) {
        MJSdkReqBean.SdkAppEnvironment env = new MJSdkReqBean.SdkAppEnvironment();
        env.apiUrl = apiUrl;
        env.storagePath = "/sdcard/jmm/";
        MJSdk.getInstance().Execute(env.getString());
    }

    @Test
    public void unreachableServerGivesAnErrorReply() throws Exception {
        // Port 1 on loopback refuses the connection. The request must come back as a reply with a
        // positive errorCode, not as an exception.
        configure("http://127.0.0.1:1");
        String answer = MJSdk.getInstance().Execute(new Gson().toJson(new JiaGetAdvert2Request()));
        assertTrue(answer, new JSONObject(answer).getInt("errorCode") > 0);
    }

    @Test
    public void aListenerThatThrowsLeavesTheSdkFreeForOtherThreads() throws Exception {
        MJSdk.MessageListener failing = msg -> { throw new IllegalStateException(msg); };
        MJSdk.getInstance().regMessageListener(failing);
        try {
            MJSdk.getInstance().callMessageListener("{\"cmd\":\"warrning_message\"}");
        } catch (IllegalStateException expected) {
        } finally {
            MJSdk.getInstance().unregMessageListener(failing);
        }
        // If the throwing listener had left the SDK held, getInstance on this thread would block.
        // The thread would then still be alive after the one-second join. As a daemon, a stuck
        // thread cannot keep the JVM running.
        Thread other = new Thread(MJSdk::getInstance);
        other.setDaemon(true);
        other.start();
        other.join(1000);
        assertFalse(other.isAlive());
    }

    @After
    public void configureTheServerAgain() {
        configure(GPActionCode.IP);
    }
}
