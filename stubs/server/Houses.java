// Part of the backend stand-in (see Backend.java): synced houses, shares, vendors and drawings.
// The engine's sync sends a house's info and survey here (/house/sync/upload); a house shared with
// another phone (/house/share/to/other) is listed to that user (/house/sync/shared) once it has
// been synced, and loaded by its engine (/house/sync/get).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Houses {
    private final Backend backend;
    /** Synced houses by id: {owner, info, survey}. */
    private final Map<String, JSONObject> houses = new HashMap<>();
    /** Shares: {houseId, sharer, receiver}. */
    private final List<JSONObject> shares = new ArrayList<>();
    /** Vendors {vendorId, name, logoUrl, vendorFields}, and what was sent to them. */
    private final JSONArray vendors = new JSONArray();
    public final List<JSONObject> vendorShares = new ArrayList<>();

    /** The synced survey of a house ({rooms:[…]}, as the engine keeps it), or null if it has not
     *  been synced. */
    public synchronized JSONObject survey(String id) throws org.json.JSONException {
        JSONObject house = houses.get(id);
        return house == null ? null : house.getJSONObject("survey");
    }

    Houses(Backend backend) {
        this.backend = backend;
        backend.route("/house/sync/upload", req -> {
            String user = req.needUser();
            JSONObject info = req.body.getJSONObject("info");
            String id = info.getString("_id");
            synchronized (this) {
                JSONObject house = houses.get(id);
                if (house != null && !canSee(house, id, user)) {
                    throw new Backend.Fault(1, "无权同步该房屋");
                }
                houses.put(id, new JSONObject().put("owner", house == null ? user : house.getString("owner"))
                        .put("info", info).put("survey", req.body.getJSONObject("survey")));
            }
            return null;
        });
        backend.route("/house/sync/shared", req -> {
            String user = req.needUser();
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (JSONObject share : shares) {
                    JSONObject house = houses.get(share.getString("houseId"));
                    if (share.getString("receiver").equals(user) && house != null) {
                        list.put(new JSONObject(house.getJSONObject("info").toString()).put("shared", true));
                    }
                }
            }
            return list;
        });
        backend.route("/house/sync/get", req -> {
            String user = req.needUser();
            String id = req.field("houseId");
            synchronized (this) {
                JSONObject house = houses.get(id);
                if (house == null || !canSee(house, id, user)) {
                    throw new Backend.Fault(1, "房屋不存在");
                }
                return new JSONObject().put("info", house.get("info")).put("survey", house.get("survey"));
            }
        });
        backend.route("/house/share/to/other", req -> {
            String receiver = req.field("receiver");
            if (backend.accounts.user(receiver) == null) {
                throw new Backend.Fault(1, "该手机号未注册");
            }
            synchronized (this) {
                shares.add(new JSONObject().put("houseId", req.field("houseId"))
                        .put("sharer", req.user == null ? JSONObject.NULL : req.user).put("receiver", receiver));
            }
            return null;
        });
        backend.route("/house/share/remove", req -> {
            String user = req.needUser();
            synchronized (this) {
                for (JSONObject share : shares) {
                    if (share.getString("houseId").equals(req.field("houseId")) && share.getString("receiver").equals(user)) {
                        shares.remove(share);
                        return null;
                    }
                }
            }
            throw new Backend.Fault(1, "房屋不存在");
        });
        backend.route("/vendor/query", req -> vendors);
        backend.route("/house/file/toVendor", req -> {
            synchronized (this) {
                for (int i = 0; i < vendors.length(); i++) {
                    if (vendors.getJSONObject(i).optString("vendorId").equals(req.field("vendorId"))) {
                        vendorShares.add(req.body);
                        return null;
                    }
                }
            }
            throw new Backend.Fault(1, "厂商不存在");
        });
        backend.files("/house/thumb/", this::thumb);
        backend.files("/house/dxf/", this::dxf);
    }

    /** A vendor that houses can be sent to, with the fields it asks for. */
    public synchronized void addVendor(String vendorId, String name, JSONObject fields) throws Exception {
        vendors.put(new JSONObject().put("vendorId", vendorId).put("name", name).put("logoUrl", "")
                .put("vendorFields", new JSONArray().put(fields)));
    }

    private boolean canSee(JSONObject house, String id, String user) throws Exception {
        if (house.getString("owner").equals(user)) {
            return true;
        }
        for (JSONObject share : shares) {
            if (share.getString("houseId").equals(id) && share.getString("receiver").equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** THUMBURL/<houseId>/<w>/<h>/<bg>/<fg>: a w×h image in the background colour. */
    private byte[] thumb(String rest) {
        try {
            String[] parts = rest.split("/");
            BufferedImage image = new BufferedImage(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(Integer.parseInt(parts[3], 16)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** /house/dxf/<houseId>/<fileId>/<name>.dxf: the synced survey's rooms as rectangles of their
     *  area and perimeter, side by side, each with its name; none for a house not synced. */
    private synchronized byte[] dxf(String rest) {
        JSONObject house = houses.get(rest.split("/")[0]);
        if (house == null) {
            return null;
        }
        StringBuilder dxf = new StringBuilder("0\nSECTION\n2\nENTITIES\n");
        JSONArray rooms = house.optJSONObject("survey").optJSONArray("rooms");
        double x = 0;
        for (int i = 0; rooms != null && i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            double half = room.optDouble("floorRound", 0) / 2, area = room.optDouble("area", 0);
            double a = (half + Math.sqrt(Math.max(0, half * half - 4 * area))) / 2, b = half - a;
            dxf.append(String.format(Locale.US, "0\nLWPOLYLINE\n8\nROOMS\n90\n4\n70\n1\n"
                    + "10\n%.3f\n20\n0\n10\n%.3f\n20\n0\n10\n%.3f\n20\n%.3f\n10\n%.3f\n20\n%.3f\n",
                    x, x + a, x + a, b, x, b));
            dxf.append(String.format(Locale.US, "0\nTEXT\n8\nNAMES\n10\n%.3f\n20\n%.3f\n40\n0.2\n1\n%s\n",
                    x + 0.1, b / 2, room.optString("name")));
            x += a + 0.5;
        }
        try {
            return dxf.append("0\nENDSEC\n0\nEOF\n").toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
