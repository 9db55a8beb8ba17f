package com.pridaren;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.request.JiaGetAdvert2Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A server request goes as the app sends it: through MJSdk.Execute to the engine, which does the HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineHttpTest {
    private HttpServer server;
    private String received;

    private void configure(String apiUrl) {
        MJSdkReqBean.SdkAppEnvironment env = new MJSdkReqBean.SdkAppEnvironment();
        env.apiUrl = apiUrl;
        env.storagePath = "/sdcard/jmm/";
        MJSdk.getInstance().Execute(env.getString());
    }

    @Test
    public void requestReachesServerAndReplyComesBackAsItCame() throws Exception {
        final String reply = "{\"errorCode\":0,\"errorMessage\":\"ok\",\"result\":{\"id\":\"a1\"}}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(body.toByteArray(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        configure("http://127.0.0.1:" + server.getAddress().getPort());

        JiaGetAdvert2Request request = new JiaGetAdvert2Request();
        request.setAdvertid("a1");
        String answer = MJSdk.getInstance().Execute(new Gson().toJson(request));

        assertEquals(reply, answer);
        assertTrue(received, received.startsWith("POST /app/advert2 "));
        assertEquals("a1", new JSONObject(received.substring(received.indexOf('{'))).getString("advertId"));
    }

    @Test
    public void unreachableServerGivesAnErrorReply() throws Exception {
        configure("http://127.0.0.1:1");
        String answer = MJSdk.getInstance().Execute(new Gson().toJson(new JiaGetAdvert2Request()));
        assertTrue(answer, new JSONObject(answer).getInt("errorCode") > 0);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
