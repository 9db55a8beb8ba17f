// Part of the backend stand-in (see Backend.java): users, SMS codes, sessions, profiles, WeChat
// sign-in and bind, adverts and the start-up data the splash asks for.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {
    private static final String[] PROFILE = {"name", "career", "industry", "corporation",
            "server_province", "server_city", "server_county", "img", "openId"};

    private final Backend backend;
    private final Random random = new Random();
    /** Users by phone: the UserInfoBean fields, plus the password's hash. */
    private final Map<String, JSONObject> users = new HashMap<>();
    /** SMS codes by phone and purpose ("" to register, "forPassword"). */
    private final Map<String, String> codes = new HashMap<>();
    /** WeChat union ids bound to a phone. */
    private final Map<String, String> wechat = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** The advert of /app/advert2 (null: none), the banners of /app/advert, and their images,
     *  served at /files/image/<name>. */
    public JSONObject advert;
    public JSONArray banners = new JSONArray();
    public final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();

    Accounts(Backend backend) {
        this.backend = backend;
        backend.route("/user/get/regsms", this::sendSms);
        backend.route("/user/registe", this::register);
        backend.route("/user/login", this::login);
        backend.route("/user/logout", this::logout);
        backend.route("/user/reset/password", this::resetPassword);
        backend.route("/user/get", this::get);
        backend.route("/user/update", this::update);
        backend.route("/user/weixin/auth", this::weixinAuth);
        backend.route("/user/weixin/bind", this::weixinBind);
        backend.route("/app/advert2", r -> advert);
        backend.route("/app/advert", r -> banners);
        backend.route("/budget/getPersonalNeeds", r -> new JSONArray(Backend.asset("IndividualNeed.json")));
        backend.route("/budget/getRelateElement", r -> new JSONArray(Backend.asset("RoomElement.json")));
        backend.route("/budget/getMaterialList", r -> new JSONArray(Backend.asset("MaterialRoadWork.json")));
        backend.route("/provinceTemplate", r -> new JSONObject(Backend.asset("CityList.json")));
        backend.files("/files/image/", images::get);
        backend.files("/files/avatar/", name -> {
            synchronized (this) {
                return avatars.get(name);
            }
        });
    }

    /** The SMS code last sent to a phone for a purpose ("" to register, "forPassword"), as the
     *  phone would receive it; null if none was sent. */
    public synchronized String smsCode(String phone, String purpose) {
        return codes.get(phone + "|" + purpose);
    }

    /** A user's record by phone (null if none): the VIP state and launch window can be set on it. */
    public synchronized JSONObject user(String phone) {
        return users.get(phone);
    }

    public synchronized boolean registered(String phone) {
        return users.containsKey(phone);
    }

    /** A new session for a user: its token. */
    public synchronized String session(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        backend.sessions.put(token, phone);
        return token;
    }

    private synchronized Object sendSms(Backend.Request r) throws Backend.Fault {
        String phone = r.field("phone");
        String purpose = r.field("type");
        if (!phone.matches("1\\d{10}")) {
            throw new Backend.Fault(1, "手机号格式不正确");
        }
        if (purpose.isEmpty() && users.containsKey(phone)) {
            throw new Backend.Fault(1, "该手机号已注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone + "|" + purpose, code);
        System.out.println("backend: SMS code " + code + " to " + phone);
        return null;
    }

    void checkCode(String phone, String purpose, String code) throws Backend.Fault {
        if (code.isEmpty() || !code.equals(codes.get(phone + "|" + purpose))) {
            throw new Backend.Fault(1, "验证码错误");
        }
        codes.remove(phone + "|" + purpose);
    }

    JSONObject create(String phone, String password, String inviteCode) throws JSONException {
        JSONObject user = new JSONObject().put("userid", phone).put("phone", phone).put("mobile", phone)
                .put("password", hash(password)).put("inviteCode", inviteCode).put("avatarUrl", "")
                .put("vip", new JSONObject().put("vip", false).put("isVip", false).put("startDate", "")
                        .put("endDate", "").put("hydropower", false).put("budget", false)
                        .put("calculageAmount", false).put("designLayout", false));
        for (String key : PROFILE) {
            user.put(key, "");
        }
        users.put(phone, user);
        return user;
    }

    private synchronized Object register(Backend.Request r) throws Backend.Fault, JSONException {
        String phone = r.field("phone");
        if (users.containsKey(phone)) {
            throw new Backend.Fault(1, "该手机号已注册");
        }
        if (r.field("password").isEmpty()) {
            throw new Backend.Fault(1, "请输入密码");
        }
        checkCode(phone, "", r.field("smsCode"));
        create(phone, r.field("password"), r.field("inviteCode"));
        return null;
    }

    private synchronized Object login(Backend.Request r) throws Backend.Fault, JSONException {
        JSONObject user = users.get(r.field("phone"));
        if (user == null) {
            throw new Backend.Fault(1, "用户不存在");
        }
        if (!hash(r.field("password")).equals(user.optString("password"))) {
            throw new Backend.Fault(1, "密码错误");
        }
        return info(user).put("token", session(r.field("phone")));
    }

    private synchronized Object logout(Backend.Request r) {
        backend.sessions.remove(r.token);
        return null;
    }

    private synchronized Object resetPassword(Backend.Request r) throws Backend.Fault, JSONException {
        String phone = r.field("phone");
        JSONObject user = users.get(phone);
        if (user == null) {
            throw new Backend.Fault(1, "用户不存在");
        }
        if (r.field("password").isEmpty()) {
            throw new Backend.Fault(1, "请输入密码");
        }
        checkCode(phone, "forPassword", r.field("smsCode"));
        user.put("password", hash(r.field("password")));
        backend.sessions.values().removeIf(phone::equals);
        return null;
    }

    private synchronized Object get(Backend.Request r) throws Backend.Fault, JSONException {
        return info(users.get(r.needUser()));
    }

    /** The UserInfoBean JSON of a user: its record less the password's hash. */
    private JSONObject info(JSONObject user) throws JSONException {
        JSONObject info = new JSONObject(user.toString());
        info.remove("password");
        return info;
    }

    private synchronized Object update(Backend.Request r) throws Backend.Fault, JSONException {
        JSONObject user = users.get(r.needUser());
        byte[] avatar = r.files.get("avatar");
        if (avatar != null) {
            String name = user.getString("userid") + ".png";
            avatars.put(name, avatar);
            String url = backend.url() + "/files/avatar/" + name;
            user.put("avatarUrl", url);
            return new JSONObject().put("avatar", url);
        }
        for (String key : PROFILE) {
            if (r.body.has(key)) {
                user.put(key, r.field(key));
            }
        }
        return null;
    }

    /** WeChat sign-in: the token of the phone bound to the union id. */
    private synchronized Object weixinAuth(Backend.Request r) throws Backend.Fault {
        String phone = wechat.get(r.field("unionId"));
        if (phone == null) {
            throw new Backend.Fault(1001, "未绑定手机号");
        }
        return session(phone);
    }

    /** WeChat bind: an existing phone is bound, a new one is registered first; answers its token. */
    private synchronized Object weixinBind(Backend.Request r) throws Backend.Fault, JSONException {
        String phone = r.field("phone");
        if (r.field("unionId").isEmpty()) {
            throw new Backend.Fault(1, "缺少微信信息");
        }
        checkCode(phone, "forPassword", r.field("smsCode"));
        JSONObject user = users.get(phone);
        if (user == null) {
            user = create(phone, r.field("password"), r.field("inviteCode"));
        }
        user.put("openId", r.field("unionId"));
        if (user.optString("name").isEmpty()) {
            user.put("name", r.field("name"));
        }
        if (user.optString("img").isEmpty()) {
            user.put("img", r.field("img"));
        }
        wechat.put(r.field("unionId"), phone);
        return session(phone);
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
