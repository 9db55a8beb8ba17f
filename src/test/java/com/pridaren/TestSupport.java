package com.pridaren;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.pridaren.activity.JiaLoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps that the job tests share: the backend, a user, the app's start and the login. */
public class TestSupport {
    private static final AtomicInteger PHONES = new AtomicInteger();

    public static Backend backend() {
        return Backend.start();
    }

    /** A phone number no test has used in this run. */
    public static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000);
    }

    /** The backend's reply to a POST of a JSON body, as the engine sends it. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(backend().url() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return new JSONObject(new String(readAll(conn), "UTF-8"));
    }

    private static byte[] readAll(HttpURLConnection conn) throws Exception {
        java.io.InputStream in = conn.getInputStream();
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            buf.write(b);
        }
        return buf.toByteArray();
    }

    /** A registered user: the SMS code asked for and read as the phone would receive it. */
    public static String register(String password) throws Exception {
        String phone = newPhone();
        post("/user/get/regsms", new JSONObject().put("phone", phone));
        JSONObject reply = post("/user/registe", new JSONObject().put("phone", phone).put("password", password)
                .put("smsCode", backend().accounts.smsCode(phone, "")));
        assertEquals(reply.toString(), 0, reply.getInt("errorCode"));
        return phone;
    }

    /** The app started by a returning user (welcome pages seen), resting where it stops. */
    public static Activity start() throws Exception {
        backend();
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome_version", Context.MODE_PRIVATE)
                .edit().putInt("welcome_version", 5).commit();
        return AppLauncher.follow(Robolectric.buildActivity(MainActivity.class).setup().get(), 2000);
    }

    /** Types into a field as a user would. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the app's start: a new user registered, logged in on the login screen, resting on Home. */
    public static Activity login() throws Exception {
        return login(register("secret1"), "secret1");
    }

    public static Activity login(String phone, String password) throws Exception {
        Activity login = start();
        assertEquals(JiaLoginActivity.class, login.getClass());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return AppLauncher.follow(login, 2000);
    }
}
