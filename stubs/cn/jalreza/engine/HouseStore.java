// Part of the engine stand-in (see Engine.java): the houses kept on the device, in files under
// the engine's store: houses/<_id>/house.json holds the house's info (the MJHouseBean fields and
// memoInfo), houses/<_id>/survey.json its survey as the drawing view leaves it:
//   {"version":n, "rooms":[{seqNo, name, ceillingHeight, floorHeight, skirtingHeight, wallfaceArea,
//     ceillingRound, beamArea, area, floorRound, windoorArea}],
//    "doorList":[{width, height}], "windowList":[...], "yakouList":[...]}
// (lengths in m, areas in m², as text like the engine's JiaAreaBean). A new house's survey is empty.
package cn.jalreza.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class HouseStore {

    static File dir(String id) {
        return new File(new File(Engine.store(), "houses"), id);
    }

    public static boolean exists(String id) {
        return id != null && !id.isEmpty() && new File(dir(id), "house.json").isFile();
    }

    /** A house's info, or null if there is none. */
    public static JSONObject info(String id) {
        try {
            return exists(id) ? new JSONObject(Engine.readFile(new File(dir(id), "house.json"))) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void saveInfo(JSONObject info) throws IOException, JSONException {
        Engine.writeFile(new File(dir(info.getString("_id")), "house.json"), info.toString());
    }

    /** A new house from its base info (village, buildingNo, beddingRooms, livingRooms, washingRooms),
     *  with an empty survey. */
    public static JSONObject create(JSONObject baseInfo) throws IOException, JSONException {
        return create(baseInfo, null);
    }

    /** The same, with the given id if it is not empty. */
    public static JSONObject create(JSONObject baseInfo, String id) throws IOException, JSONException {
        id = id == null || id.isEmpty() ? newId() : id;
        String now = now();
        JSONObject info = baseInfo == null ? new JSONObject() : new JSONObject(baseInfo.toString());
        info.put("_id", id).put("houseId", id).put("id", id).put("localId", id)
                .put("createdAt", now).put("updatedAt", now).put("createdTime", System.currentTimeMillis())
                .put("hasDemandR", false).put("hasQuotationR", false).put("hasDemandQuantityR", false);
        JSONObject session = Engine.session();
        if (session != null) {
            info.put("owner", session.optString("phone"));
        }
        saveInfo(info);
        saveSurvey(id, new JSONObject().put("rooms", new JSONArray()).put("doorList", new JSONArray())
                .put("windowList", new JSONArray()).put("yakouList", new JSONArray()));
        return info;
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A house's files (JiaHouseModuleBean: _id, tag HOUSE_SURVEY or HOUSE_DESIGN, name, houseId,
     *  localId, createdAt, updatedAt, opType), kept in houses/<_id>/files.json; a house has its survey. */
    public static JSONArray files(String id) throws IOException, JSONException {
        File file = new File(dir(id), "files.json");
        if (file.isFile()) {
            return new JSONArray(Engine.readFile(file));
        }
        JSONObject info = info(id);
        String time = info == null ? now() : info.optString("createdAt");
        return new JSONArray().put(new JSONObject().put("_id", id + "_survey").put("tag", "HOUSE_SURVEY")
                .put("name", "量房").put("houseId", id).put("localId", id).put("createdAt", time)
                .put("updatedAt", time).put("opType", 0));
    }

    public static synchronized void saveFiles(String id, JSONArray files) throws IOException {
        Engine.writeFile(new File(dir(id), "files.json"), files.toString());
    }

    /** The signed-in user's houses kept here, newest first. A house kept before anyone signed in
     *  is the first user's to sign in (adopt). */
    public static List<JSONObject> houses() {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject info : all()) {
            if (mine(info)) {
                mine.add(info);
            }
        }
        return mine;
    }

    /** Whether a house on the device is the signed-in user's. */
    static boolean mine(JSONObject info) {
        JSONObject session = Engine.session();
        return info.optString("owner").equals(session == null ? "" : session.optString("phone"));
    }

    static void adopt(String user) throws IOException, JSONException {
        for (JSONObject info : all()) {
            if (info.optString("owner").isEmpty()) {
                saveInfo(info.put("owner", user));
            }
        }
    }

    private static List<JSONObject> all() {
        List<JSONObject> list = new ArrayList<>();
        File[] dirs = new File(Engine.store(), "houses").listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                JSONObject info = info(d.getName());
                if (info != null) {
                    list.add(info);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("createdTime"), a.optLong("createdTime")));
        return list;
    }

    public static JSONObject survey(String id) throws IOException, JSONException {
        return new JSONObject(Engine.readFile(new File(dir(id), "survey.json")));
    }

    /** Keeps a house's survey, as the drawing view does when it is closed; its version goes up. */
    public static synchronized void saveSurvey(String id, JSONObject survey) throws IOException, JSONException {
        File file = new File(dir(id), "survey.json");
        int version = file.isFile() ? survey(id).optInt("version") + 1 : 1;
        Engine.writeFile(file, new JSONObject(survey.toString()).put("version", version).toString());
    }
}
