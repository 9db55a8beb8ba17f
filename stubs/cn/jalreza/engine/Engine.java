// Stand-in for the native engine libjalreza (its work, written in Java). stubs/jni/jalreza.c
// implements MJSdk's natives and hands every call to the static methods here:
//   init(MJSdk)            from nativeInitJNIEnv
//   String execute(String) from nativeExecute (any thread, also re-entered from inside events)
// docs/engine-protocol.md is the protocol. This class keeps the configuration and the session
// (ns user) and does ns http; the other namespaces are the classes beside it. Its store is the
// folder engine/ under storagePath.
package cn.jalreza.engine;

import cn.jalreza.lib.MJSdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
        String reply = null;
        try {
            switch (ns) {
                case "user":
                    reply = user(cmd, req);
                    break;
                case "http":
                    reply = http(cmd, req);
                    break;
                case "house":
                    reply = Houses.execute(cmd, req);
                    if (reply == null) {
                        reply = Designs.execute(cmd, req);
                    }
                    break;
                case "circuit":
                    reply = Designs.execute(cmd, req);
                    break;
                case "image":
                    reply = Images.execute(cmd, req);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return reply(1, "engine error: " + e, null);
        }
        return reply != null ? reply : notImplemented(ns, cmd);
    }

    /** Sends an event to the app's listeners (MJSdk.callMessageListener) on the main thread, later.
     *  A no-op listener stays last during the dispatch: Android's ArrayList lets the last listener
     *  leave while it runs (SurveyActivity's does on back_home), the JVM's only the one before it. */
    public static void send(final JSONObject event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdk.regMessageListener(TAIL);
                sdk.callMessageListener(event.toString());
                sdk.unregMessageListener(TAIL);
            }
        });
    }

    private static final MJSdk.MessageListener TAIL = new MJSdk.MessageListener() {
        @Override
        public void onSdkEvent(String msg) {
        }
    };

    /** The engine's own store: the folder engine/ under storagePath. */
    public static File store() {
        File dir = new File(storagePath, "engine");
        dir.mkdirs();
        return dir;
    }

    /** The signed-in session {phone, token}, or null. */
    public static JSONObject session() {
        try {
            return new JSONObject(readFile(new File(store(), "session.json")));
        } catch (Exception e) {
            return null;
        }
    }

    private static void setSession(String phone, String token) throws IOException, JSONException {
        File file = new File(store(), "session.json");
        if (token == null) {
            file.delete();
        } else {
            writeFile(file, new JSONObject().put("phone", phone).put("token", token).toString());
        }
    }

    /** The backend's reply to a POST of body to action, through ns http. */
    public static JSONObject post(String action, JSONObject body) throws JSONException {
        JSONObject req = new JSONObject().put("action", action).put("body", body);
        return new JSONObject(http("post", req));
    }

    private static String user(String cmd, JSONObject req) throws IOException, JSONException {
        switch (cmd) {
            case "config":
                if (req.has("apiUrl")) {
                    apiUrl = req.optString("apiUrl");
                }
                if (req.has("storagePath")) {
                    storagePath = req.optString("storagePath");
                }
                return reply(0, "ok", new JSONObject());
            case "copyResDirectory":
                copy(new File(req.optString("resPath")), new File(storagePath, "res"));
                return reply(0, "ok", new JSONObject());
            case "login": {
                JSONObject body = new JSONObject().put("phone", req.optString("phone"))
                        .put("password", req.optString("password")).put("packageName", req.optString("packageName"));
                JSONObject answer = post("/user/login", body);
                JSONObject result = answer.optJSONObject("result");
                if (answer.optInt("errorCode") != 0 || result == null) {
                    return answer.toString();
                }
                setSession(req.optString("phone"), result.getString("token"));
                HouseStore.adopt(req.optString("phone"));
                return reply(0, "ok", new JSONObject().put("token", result.getString("token")));
            }
            case "wxLogin":
                setSession(req.optString("phone"), req.optString("token"));
                HouseStore.adopt(req.optString("phone"));
                return reply(0, "ok", new JSONObject());
            case "exempt_login":
            case "get_token": {
                JSONObject session = session();
                if (session == null) {
                    return reply(1, "未登录", null);
                }
                return reply(0, "ok", new JSONObject().put("token", session.getString("token")));
            }
            case "logout":
                if (session() != null) {
                    post("/user/logout", new JSONObject());
                    setSession(null, null);
                }
                return reply(0, "ok", new JSONObject());
            case "manual_clean_cache":
                for (File f : store().listFiles()) {
                    if (!f.getName().equals("session.json")) {
                        delete(f);
                    }
                }
                return reply(0, "ok", new JSONObject());
            default:
                return notImplemented("user", cmd);
        }
    }

    /** Sends body to apiUrl + action with cmd as the method (a request with no body sends its own
     *  fields), with the session's token; the server's reply goes back as it came. */
    private static String http(String cmd, JSONObject req) throws JSONException {
        String base = apiUrl;
        if (base == null || base.isEmpty()) {
            return reply(1, "apiUrl is not configured", null);
        }
        String method = cmd.isEmpty() ? "POST" : cmd.toUpperCase(Locale.US);
        Object body = req.opt("body");
        if (body == null && req.length() > 3) {
            JSONObject own = new JSONObject();
            for (java.util.Iterator<String> keys = req.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("action") && !key.equals("ns") && !key.equals("cmd")) {
                    own.put(key, req.get(key));
                }
            }
            body = own;
        }
        JSONObject session = storagePath == null ? null : session();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(base + req.optString("action")).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (session != null) {
                conn.setRequestProperty("Authorization", "Bearer " + session.optString("token"));
            }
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

    public static String readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    public static void writeFile(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** Copies a file, or a folder with all it holds, to to. */
    private static void copy(File from, File to) throws IOException {
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                copy(child, new File(to, child.getName()));
            }
            return;
        }
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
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

    public static String reply(int errorCode, String errorMessage, Object result) {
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
