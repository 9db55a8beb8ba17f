// Part of the backend stand-in (see Backend.java): goods, invite codes, orders and pay results, the version check and uploads.
// There is no WeChat merchant behind it: an order is recorded unpaid (NOTPAY) and gets PayReq fields
// that this stand-in makes and signs with a key of its own; only a test's own call to paid(orderId)
// sets it paid and makes its user VIP.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class Pay {
    private final Backend backend;
    /** The goods of /pay/goodLists (prices are numeric strings, as the app parses them). */
    public JSONArray goods = new JSONArray();
    /** Invite codes and the money each takes off the price. */
    public final Map<String, Double> inviteCodes = new HashMap<>();
    /** Orders by orderId: goodId, user, price, gift fields, code and payState. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** The app's WeChat id, the merchant this stand-in plays, and the key it signs orders with. */
    public String appId = cn.valririo.common.GPActionCode.WeiXin_AppId;
    private static final String PARTNER_ID = "1000000001";
    private final String signKey = UUID.randomUUID().toString().replace("-", "");
    /** The newest version of the app (null: none is published) and its package file. */
    private JSONObject version;
    private byte[] versionFile;
    /** Uploaded files, oldest first, and the largest size accepted. */
    public final List<byte[]> uploads = new ArrayList<>();
    public int maxUpload = 64 << 20;

    Pay(Backend backend) {
        this.backend = backend;
        try {
            goods.put(good("vip-year", "年度VIP", "199", "0", false))
                    .put(good("vip-year-meter", "年度VIP+测距仪", "399", "299", true)
                            .put("limitStartTime", "2026.01.01").put("limitEndTime", "2026.12.31")
                            .put("haveGifts", true).put("giftName", "激光测距仪").put("giftPrice", "199")
                            .put("giftDesc", "蓝牙激光测距仪，量房直连").put("giftIcon", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        backend.route("/pay/goodLists", r -> goods);
        backend.route("/inviteCode/verify", this::verify);
        backend.route("/pay/unifiedOrder", this::order);
        backend.route("/pay/queryPayResult", this::query);
        backend.route("/app/version", this::version);
        backend.route("/upload", this::upload);
        backend.files("/files/app/", name -> {
            synchronized (this) {
                return version != null && name.equals(apkName(version.optString("versionNo"))) ? versionFile : null;
            }
        });
    }

    private static JSONObject good(String id, String type, String price, String offer, boolean timeLimit) throws JSONException {
        return new JSONObject().put("id", id).put("type", type).put("goodsPrice", price)
                .put("preferentialPrice", offer).put("isTimeLimit", timeLimit).put("haveGifts", false);
    }

    /** Publishes a newer version of the app, served for download (forced ones can't be skipped);
     *  a null versionNo withdraws it. */
    public synchronized void publish(String versionNo, String note, boolean force, byte[] file) throws JSONException {
        version = versionNo == null ? null : new JSONObject().put("versionNo", versionNo).put("versionNote", note).put("versionNoteUrl", "")
                .put("forceUpdate", force).put("downLoadUrl", backend.url() + "/files/app/" + apkName(versionNo));
        versionFile = file;
    }

    private static String apkName(String versionNo) {
        return "app-" + versionNo + ".apk";
    }

    /** WeChat's notice that an order is paid, as only a test gives it: the order turns SUCCESS and
     *  its user VIP for a year from today. */
    public synchronized void paid(String orderId) throws JSONException {
        JSONObject order = orders.get(orderId);
        order.put("payState", "SUCCESS");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar end = Calendar.getInstance();
        String start = day.format(end.getTime());
        end.add(Calendar.YEAR, 1);
        backend.accounts.user(order.getString("user")).getJSONObject("vip").put("vip", true).put("isVip", true)
                .put("startDate", start).put("endDate", day.format(end.getTime()));
    }

    /** The orders a user has placed, oldest first. */
    public synchronized JSONArray orders(String phone) {
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (order.optString("user").equals(phone)) {
                list.put(order);
            }
        }
        return list;
    }

    private Object verify(Backend.Request r) throws Backend.Fault, JSONException {
        Double money = inviteCodes.get(r.field("code"));
        if (money == null) {
            throw new Backend.Fault(1, "邀请码无效");
        }
        return new JSONObject().put("preferentialMoney", money);
    }

    private synchronized Object order(Backend.Request r) throws Backend.Fault, JSONException {
        String user = r.needUser();
        JSONObject good = null;
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("id").equals(r.field("goodId"))) {
                good = goods.getJSONObject(i);
            }
        }
        if (good == null) {
            throw new Backend.Fault(1, "商品不存在");
        }
        double price = Double.parseDouble(good.getString("goodsPrice"));
        double offer = Double.parseDouble(good.getString("preferentialPrice"));
        if (good.optBoolean("isTimeLimit") && offer > 0) {
            price = offer;
        }
        if (!r.field("code").isEmpty()) {
            Double money = inviteCodes.get(r.field("code"));
            if (money == null) {
                throw new Backend.Fault(1, "邀请码无效");
            }
            price -= money;
        }
        if (good.optBoolean("haveGifts") && (r.field("giftName").isEmpty() || r.field("giftPhone").isEmpty()
                || r.field("giftAddress").isEmpty())) {
            throw new Backend.Fault(1, "请填写收货信息");
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, new JSONObject().put("orderId", orderId).put("user", user).put("goodId", r.field("goodId"))
                .put("price", price).put("code", r.field("code")).put("giftName", r.field("giftName"))
                .put("giftPhone", r.field("giftPhone")).put("giftAddress", r.field("giftAddress"))
                .put("payState", "NOTPAY"));
        JSONObject req = new JSONObject().put("appid", appId).put("partnerid", PARTNER_ID)
                .put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""))
                .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("packageValue", "Sign=WXPay");
        return req.put("sign", sign(req)).put("orderId", orderId);
    }

    /** The MD5 of the fields as name=value joined by & in name order, then &key=, in capitals. */
    private String sign(JSONObject fields) throws JSONException {
        TreeSet<String> names = new TreeSet<>();
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            names.add(keys.next());
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('=').append(fields.getString(name)).append('&');
        }
        return cn.valririo.util.MD5Util.getMD5Str(text.append("key=").append(signKey).toString()).toUpperCase(Locale.US);
    }

    private synchronized Object query(Backend.Request r) throws Backend.Fault, JSONException {
        JSONObject order = orders.get(r.field("out_trade_no"));
        boolean own = order != null && order.getString("user").equals(r.needUser());
        return new JSONObject().put("payState", own ? order.getString("payState") : "NOTPAY");
    }

    /** Null while the app is up to date, else the newer version. */
    private synchronized Object version(Backend.Request r) throws JSONException {
        if (version == null || compare(version.getString("versionNo"), r.field("currentVersion")) <= 0) {
            return null;
        }
        return version;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private synchronized Object upload(Backend.Request r) throws Backend.Fault {
        if (r.files.isEmpty()) {
            throw new Backend.Fault(1, "没有文件");
        }
        for (byte[] file : r.files.values()) {
            if (file.length > maxUpload) {
                throw new Backend.Fault(413, "文件过大");
            }
            uploads.add(file);
        }
        return null;
    }
}
