package com.pridaren;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.pridaren.activity.JiaLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jalreza.engine.HouseStore;
import cn.jalreza.lib.MJSdk;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.util.SynchUtil;
import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps that the job tests share: the backend, a user, the app's start and the login. */
public class TestSupport {
    /**
     * Shared by all callers, so two numbers made in the same microsecond still differ.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    public static Backend backend() {
        return Backend.start();
    }

    /** A phone number no test has used in this run. */
    public static String newPhone() {
        // "139" plus 8 digits: microseconds plus the counter, kept below 100000000. For example
        // 12345678 gives "13912345678".
        return String.format("139%08d", (System.nanoTime() / 1000 + PHONES.incrementAndGet()) % 100000000);
    }

    /** The backend's reply to a POST of a JSON body, as the engine sends it. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        // A POST, because output is enabled. The body is sent as UTF-8 JSON.
        HttpURLConnection conn = (HttpURLConnection) new URL(backend().url() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws on an HTTP error status, so only a reply with a success status is
        // parsed.
        return new JSONObject(new String(readAll(conn), "UTF-8"));
    }

    private static byte[] readAll(HttpURLConnection conn) throws Exception {
        java.io.InputStream in = conn.getInputStream();
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        // Reads until read() returns -1.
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
        // errorCode 0 means registered; on failure the whole reply is shown.
        assertEquals(reply.toString(), 0, reply.getInt("errorCode"));
        return phone;
    }

    /** The app started by a returning user (welcome pages seen), resting where it stops. Each start
     *  is a new process: the app's singletons that would keep an earlier test's preferences (its
     *  current house) are let go. */
    public static Activity start() throws Exception {
        backend();
        newProcess();
        // commit, not apply, so the value is written before MainActivity is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome_version", Context.MODE_PRIVATE)
                .edit().putInt("welcome_version", 5).commit();
        return leave(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** What a new process of the app starts without: the singletons of the app and of MJSdk that an
     *  earlier test's screens are still registered with, or that keep its preferences. The
     *  Application has been made anew by the host and hands the engine a new MJSdk, as at its start. */
    static void newProcess() throws Exception {
        // Static fields, set through reflection. The next getInstance builds the singletons anew
        // from this test's preferences.
        for (Class<?> type : new Class<?>[]{SPUtil.class, SPNeedReportUtil.class, SPBaoJiaUtil.class, SynchUtil.class}) {
            set(type, "mInstance", null);
        }
        for (String name : new String[]{"instance", "user", "moreInfo"}) {
            set(cn.valririo.common.manager.AccountManager.class, name, null);
        }
        set(MJSdk.class, "pSdk", null);
        set(MJSdk.class, "map", new java.util.HashMap<>());
        // pSdk and map are reset first, so this builds a new MJSdk and InitEnv hands it the new
        // Application.
        MJSdk.getInstance();
        MJSdk.InitEnv(RuntimeEnvironment.getApplication());
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Follows the app until it leaves the given screen (at most 30 s), then until it rests. */
    public static Activity leave(Activity screen) throws Exception {
        Activity now = screen;
        // Follows in 200 ms steps until the screen changes or 30 s pass. A screen that never
        // leaves is followed on anyway.
        for (long end = System.currentTimeMillis() + 30000; now == screen && System.currentTimeMillis() < end; ) {
            now = AppLauncher.follow(now, 200);
        }
        return AppLauncher.follow(now, 500);
    }

    /** Drives the main looper for a while, as the app runs on (its background work included). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Sleeping between idles gives background threads time to post back. The loop idles at
            // least once, even for 0 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Types into a field as a user would. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(android.view.View view) {
        view.performClick();
        // Runs what the click posted, so its effect is visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the app's start: a new user registered, logged in on the login screen, resting on Home. */
    public static Activity login() throws Exception {
        return login(register("secret1"), "secret1");
    }

    /** A survey as the drawing view leaves it: a 4 m × 3 m bedroom and a 5 m × 4 m living room,
     *  2.8 m high, with a door of 0.9 × 2.1 m and a window of 1.5 × 1.2 m. */
    public static JSONObject sampleSurvey() throws Exception {
        return new JSONObject()
                .put("rooms", new JSONArray().put(room(1, "主卧", 4, 3)).put(room(2, "客厅", 5, 4)))
                .put("doorList", new JSONArray().put(new JSONObject().put("width", 0.9).put("height", 2.1)))
                .put("windowList", new JSONArray().put(new JSONObject().put("width", 1.5).put("height", 1.2)))
                .put("yakouList", new JSONArray());
    }

    private static JSONObject room(int seqNo, String name, double a, double b) throws Exception {
        // 4 × 3 gives area 12.00, rounds 14.00 and wall face 39.20; 5 × 4 gives 20.00, 18.00 and
        // 50.40.
        double round = 2 * (a + b);
        return new JSONObject().put("seqNo", seqNo).put("name", name).put("ceillingHeight", "2.80")
                .put("floorHeight", "0.00").put("skirtingHeight", "0.10").put("area", fmt(a * b))
                .put("floorRound", fmt(round)).put("ceillingRound", fmt(round))
                .put("wallfaceArea", fmt(round * 2.8)).put("beamArea", "0.00").put("windoorArea", "0.00");
    }

    private static String fmt(double v) {
        // Locale.US keeps the decimal point a '.', whatever the host's locale.
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    /** From the app's start: a new user logs in on a device that keeps one house (sampleSurvey's
     *  rooms), which Home shows as the current house. Returns Home. */
    public static Activity loginWithHouse(String village) throws Exception {
        Activity login = start();
        // The house goes into the device's store after start and before login, so Home finds it as
        // the current house.
        JSONObject house = HouseStore.create(new JSONObject().put("village", village).put("buildingNo", "1-101")
                .put("beddingRooms", 1).put("livingRooms", 1).put("washingRooms", 0));
        HouseStore.saveSurvey(house.getString("_id"), sampleSurvey());
        return login(login, register("secret1"), "secret1");
    }

    public static Activity login(String phone, String password) throws Exception {
        return login(start(), phone, password);
    }

    private static Activity login(Activity login, String phone, String password) throws Exception {
        assertEquals(JiaLoginActivity.class, login.getClass());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return leave(login);
    }
}
