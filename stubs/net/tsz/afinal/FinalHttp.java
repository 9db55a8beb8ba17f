// Stand-in for afinal's FinalHttp: a multipart/form-data POST over HttpURLConnection on a
// background thread, with the AjaxCallBack called on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FinalHttp {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Map<String, String> requestHeaders = new LinkedHashMap<>(headers);
        // Every post starts its own daemon thread, where afinal's FinalHttp runs requests on a
        // shared thread pool.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        status = send(connection, requestHeaders, params);
                        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                        final String body = in == null ? "" : readAll(in);
                        if (status >= 200 && status < 300) {
                            main.post(new Runnable() {
                                @Override
                                @SuppressWarnings("unchecked")
                                public void run() {
                                    callBack.onSuccess((T) body);
                                }
                            });
                        } else {
                            fail(main, callBack, new IOException("HTTP " + status), status,
                                    body.isEmpty() ? connection.getResponseMessage() : body);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    fail(main, callBack, e, status, e.getMessage());
                }
            }
        }, "FinalHttp");
        thread.setDaemon(true);
        thread.start();
    }

    private static int send(HttpURLConnection connection, Map<String, String> headers, AjaxParams params) throws IOException {
        String boundary = "----FinalHttp" + UUID.randomUUID().toString().replace("-", "");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // The body is always multipart/form-data, even with no files; afinal sends a url-encoded
        // form unless a file is attached.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        try {
            params.writeMultipart(out, boundary);
        } finally {
            out.close();
        }
        return connection.getResponseCode();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void fail(Handler main, final AjaxCallBack<?> callBack, final Throwable t, final int status, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, status, msg);
            }
        });
    }
}
