// Stand-in for the native engine libjalreza (its work, written in Java). stubs/jni/jalreza.c
// implements MJSdk's natives and hands every call to the static methods here:
//   init(MJSdk)            from nativeInitJNIEnv
//   String execute(String) from nativeExecute (any thread, also re-entered from inside events)
// docs/engine-protocol.md is the protocol. Done so far: user/config and ns http; every other
// request answers a failure reply.
package cn.jalreza.engine;

import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Engine {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static volatile MJSdk sdk;
    private static volatile String apiUrl;
    private static volatile String storagePath;

    public static void init(MJSdk sdkObject) {
        sdk = sdkObject;
    }

    public static String execute(String request) {
        JSONObject req;
        try {
            req = new JSONObject(request);
        } catch (JSONException e) {
            return reply(1, "request is not a JSON object", null);
        }
        String ns = req.optString("ns");
        String cmd = req.optString("cmd");
        switch (ns) {
            case "user":
                return user(cmd, req);
            case "http":
                return http(cmd, req);
            default:
                return notImplemented(ns, cmd);
        }
    }

    private static String user(String cmd, JSONObject req) {
        switch (cmd) {
            case "config":
                if (req.has("apiUrl")) {
                    apiUrl = req.optString("apiUrl");
                }
                if (req.has("storagePath")) {
                    storagePath = req.optString("storagePath");
                }
                return reply(0, "ok", new JSONObject());
            default:
                return notImplemented("user", cmd);
        }
    }

    /** Sends body to apiUrl + action with cmd as the method; the server's reply goes back as it came. */
    private static String http(String cmd, JSONObject req) {
        String base = apiUrl;
        if (base == null || base.isEmpty()) {
            return reply(1, "apiUrl is not configured", null);
        }
        String method = cmd.isEmpty() ? "POST" : cmd.toUpperCase(Locale.US);
        Object body = req.opt("body");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(base + req.optString("action")).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            // A GET carries no body (HttpURLConnection would turn it into a POST).
            if (body != null && !"GET".equals(method)) {
                byte[] data = body.toString().getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                return reply(status, "HTTP " + status + " " + conn.getResponseMessage(), null);
            }
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            return reply(1, "network error: " + e, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String notImplemented(String ns, String cmd) {
        return reply(1, "not implemented: " + ns + "/" + cmd, null);
    }

    private static String reply(int errorCode, String errorMessage, Object result) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorCode);
            json.put("errorMessage", errorMessage);
            if (result != null) {
                json.put("result", result);
            }
        } catch (JSONException e) {
            // put only fails on non-finite numbers
        }
        return json.toString();
    }
}
