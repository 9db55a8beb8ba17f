// Stand-in for the app's backend server (not available here): a small HTTP server on loopback,
// written from docs/backend-api.md section 6. It keeps what it is sent in memory and computes each
// reply from it, in the envelope {"errorCode","errorMessage","result"}. Each area of the API is a
// class of its own in this folder that registers its paths in the constructor below.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class Backend {
    /** One path's work: returns the result (a JSONObject, JSONArray, String or null). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A GET under a prefix that answers raw bytes (files); null answers 404. */
    public interface FileRoute {
        byte[] get(String rest);
    }

    /** A failure reply: errorCode and errorMessage. */
    public static class Fault extends Exception {
        public final int code;

        public Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public String path;
        public String method;
        /** The fields: a JSON body (unwrapped from an engine envelope), a form, or multipart's text parts. */
        public JSONObject body = new JSONObject();
        /** Multipart file parts by name. */
        public Map<String, byte[]> files = new HashMap<>();
        public Map<String, String> query = new HashMap<>();
        /** The signed-in user's phone: from body.token, else Authorization: Bearer; null if none. */
        public String user;
        /** The token sent, from body.token or Authorization: Bearer; "" if none. */
        public String token = "";
        /** A token was sent that no session knows. */
        public boolean badToken;

        public String field(String name) {
            return body.optString(name, "");
        }

        /** The user, or 401 when a token was sent that is not valid, or an error when none was. */
        public String needUser() throws Fault {
            if (user == null) {
                throw badToken ? new Fault(401, "登录状态失效，请重新登录") : new Fault(1, "请先登录");
            }
            return user;
        }
    }

    private static Backend running;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, FileRoute> fileRoutes = new TreeMap<>();
    /** Sessions: token to the user's phone. */
    public final Map<String, String> sessions = new HashMap<>();

    public final Accounts accounts;
    public final Houses houses;
    public final Budget budget;
    public final Quantities quantities;
    public final Pay pay;
    public final Misc misc;

    /** The server of this process, started on first use at the port of the system property
     *  pridaren.api (the app's GPActionCode.IP; the build reserves a free one), else on a free
     *  loopback port that the property is then set to. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pridaren.api", running.url());
        }
        return running;
    }

    private Backend() throws IOException {
        String api = System.getProperty("pridaren.api", "");
        int port = api.matches("http://127\\.0\\.0\\.1:\\d+") ? Integer.parseInt(api.substring(17)) : 0;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        accounts = new Accounts(this);
        houses = new Houses(this);
        budget = new Budget(this);
        quantities = new Quantities(this);
        pay = new Pay(this);
        misc = new Misc(this);
        new Drawings(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void files(String prefix, FileRoute route) {
        fileRoutes.put(prefix, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            for (Map.Entry<String, FileRoute> e : fileRoutes.entrySet()) {
                if (path.startsWith(e.getKey()) && "GET".equals(ex.getRequestMethod())) {
                    byte[] data = e.getValue().get(path.substring(e.getKey().length()));
                    send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
                    return;
                }
            }
            Request req = parse(ex, path);
            Route route = routes.get(path);
            JSONObject reply = new JSONObject();
            if (route == null) {
                System.out.println("backend: unknown path " + ex.getRequestMethod() + " " + path);
                reply.put("errorCode", 404).put("errorMessage", "未知的接口：" + path);
            } else {
                try {
                    Object result = route.handle(req);
                    reply.put("errorCode", 0).put("errorMessage", "")
                            .put("result", result == null ? JSONObject.NULL : result);
                } catch (Fault f) {
                    reply.put("errorCode", f.code).put("errorMessage", f.getMessage());
                }
            }
            send(ex, 200, reply.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private Request parse(HttpExchange ex, String path) throws IOException, JSONException {
        Request req = new Request();
        req.path = path;
        req.method = ex.getRequestMethod();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            form(rawQuery, req.query);
        }
        byte[] data = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(data, type, req.body, req.files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> fields = new HashMap<>();
            form(new String(data, "UTF-8"), fields);
            for (Map.Entry<String, String> e : fields.entrySet()) {
                req.body.put(e.getKey(), e.getValue());
            }
        } else if (data.length > 0) {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            JSONObject inner = json.optJSONObject("body");
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("body")) {
                    req.body.put(key, json.get(key));
                }
            }
            if (inner != null) {
                for (Iterator<String> keys = inner.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    req.body.put(key, inner.get(key));
                }
            }
        }
        String token = req.body.optString("token", "");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (token.isEmpty() && auth != null && auth.startsWith("Bearer ")) {
            token = auth.substring(7).trim();
        }
        req.token = token;
        if (!token.isEmpty()) {
            synchronized (this) {
                req.user = sessions.get(token);
            }
            req.badToken = req.user == null;
        }
        return req;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }

    /** A JSON array or object from the app's own assets (src/main/assets), as the splash's copies. */
    static String asset(String name) {
        try {
            return new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get("src/main/assets", name)), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
