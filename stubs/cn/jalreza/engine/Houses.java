// Part of the engine stand-in (see Engine.java): ns house, the house data and the view sessions.
// The houses live in HouseStore. A house shared with the user is kept on the backend: the engine
// lists it from there and loads it onto the device when it is first opened (a wait event, as the
// real engine's downloads). View sessions draw nothing: the view reports event_OnInitEnd when it is
// attached (JMMView), a view command gets its reply, and close_house answers back_home.
package cn.jalreza.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class Houses {
    /** The engine's background work (downloads, removals on the server), one job at a time. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The server's answer to removing a shared house, kept until the delete is sent again. */
    private static final Map<String, JSONObject> removed = new ConcurrentHashMap<>();

    /** The reply to a house command, or null for a command this class does not know. */
    static String execute(String cmd, JSONObject req) throws Exception {
        String id = houseId(req);
        switch (cmd) {
            case "query_my_house_list": {
                JSONArray houses = new JSONArray();
                for (JSONObject info : HouseStore.houses()) {
                    if (!info.optBoolean("shared")) {
                        houses.put(info);
                    }
                }
                return list(houses);
            }
            case "query_my_houses": {
                JSONObject answer = Engine.post("/house/sync/shared", new JSONObject());
                JSONArray houses = answer.optJSONArray("result");
                return houses == null ? answer.toString() : list(houses);
            }
            case "query_house_info": {
                JSONObject info = HouseStore.info(id);
                if (info == null || !HouseStore.mine(info)) {
                    return load(id); // not on the device for this user
                }
                JSONArray files = HouseStore.files(id);
                JSONArray designs = Designs.files(id);
                for (int i = 0; i < designs.length(); i++) {
                    files.put(designs.get(i));
                }
                return Engine.reply(0, "", new JSONObject().put("info", info).put("files", files));
            }
            case "modify_house": {
                JSONObject info = HouseStore.info(id.isEmpty() ? req.optString("id") : id);
                if (info == null) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                JSONObject data = req.has("data") ? req.optJSONObject("data") : req;
                for (String key : new String[]{"village", "buildingNo", "beddingRooms", "livingRooms", "washingRooms",
                        "memoInfo", "hasDemandR", "hasQuotationR", "hasDemandQuantityR", "thumbUrl"}) {
                    if (data != null && data.has(key)) {
                        info.put(key, data.get(key));
                    }
                }
                HouseStore.saveInfo(info.put("updatedAt", HouseStore.now()));
                return Engine.reply(0, "", new JSONObject());
            }
            case "delete_house":
                return delete(id.isEmpty() ? req.optString("id", req.optString("localId")) : id);
            case "delete_house_file":
            case "rename_design_file": {
                JSONArray files = HouseStore.files(id);
                for (int i = 0; i < files.length(); i++) {
                    JSONObject file = files.getJSONObject(i);
                    if (file.optString("_id").equals(req.optString("fileId"))) {
                        if (cmd.equals("delete_house_file")) {
                            files.remove(i);
                        } else {
                            file.put("name", req.optString("name")).put("updatedAt", HouseStore.now());
                        }
                        HouseStore.saveFiles(id, files);
                        return Engine.reply(0, "", new JSONObject());
                    }
                }
                String design = Designs.execute(cmd, req); // a design file is the design part's
                return design != null ? design : Engine.reply(1, "文件不存在", null);
            }
            case "arealist": {
                if (!HouseStore.exists(id)) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                JSONObject survey = HouseStore.survey(id);
                JSONObject result = new JSONObject().put("areaList", survey.optJSONArray("rooms"));
                for (String kind : new String[]{"door", "window", "yakou"}) {
                    JSONArray list = new JSONArray();
                    JSONArray given = survey.optJSONArray(kind + "List");
                    for (int i = 0; given != null && i < given.length(); i++) {
                        // the engine gives doors and windows in mm
                        list.put(new JSONObject().put("width", Math.round(given.getJSONObject(i).optDouble("width") * 1000))
                                .put("height", Math.round(given.getJSONObject(i).optDouble("height") * 1000)));
                    }
                    result.put(kind + "List", list).put(kind + "Amount", list.length());
                }
                return Engine.reply(0, "", result);
            }
            case "layoutList": {
                // A design is laid out on the survey's rooms.
                if (!HouseStore.exists(id)) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                JSONArray layout = new JSONArray();
                JSONArray rooms = HouseStore.survey(id).optJSONArray("rooms");
                for (int i = 0; rooms != null && i < rooms.length(); i++) {
                    JSONObject room = rooms.getJSONObject(i);
                    layout.put(new JSONObject().put("seqNo", room.opt("seqNo")).put("name", room.opt("name"))
                            .put("area", room.opt("area")).put("fileId", req.optString("fileId")));
                }
                return Engine.reply(0, "", new JSONObject().put("layoutList", layout));
            }
            case "house_record_whole_info":
                if (!HouseStore.exists(id)) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                return new JSONObject().put("errorCode", 0).put("errorMessage", "").put("files", HouseStore.files(id))
                        .put("identifer", new JSONObject().put("_id", id)).toString();
            case "getMongoId":
                return Engine.reply(0, "", new JSONObject().put("_id", HouseStore.newId()));
            case "house_delete_base_info_record": {
                JSONObject info = HouseStore.info(req.optString("houseId"));
                if (info == null) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                info.remove("memoInfo");
                HouseStore.saveInfo(info);
                return Engine.reply(0, "", new JSONObject());
            }
            case "manual_sync_house_file": {
                // The house's file and survey go up first; the steps then follow as events: the
                // start, the house's completion, and the wait event on which the caller loads the
                // base info back and sends the photos.
                JSONObject answer = upload(id);
                if (answer.optInt("errorCode") != 0) {
                    return answer.toString();
                }
                String wait = "event_sync_house_file_" + id;
                Engine.send(event("event_begin_sync_house", id, 0, ""));
                Engine.send(event("event_sync_house_complete", id, 0, ""));
                Engine.send(event(wait, id, 0, ""));
                return Engine.reply(0, "", new JSONObject().put("waitEvent", wait));
            }
            case "houseLoadBaseInfo":
                return Engine.post("/house/sync/get", new JSONObject().put("houseId", id)).toString();
            case "manual_sync_house_file_2":
                return upload(id).toString();
            case "manual_sync_list": {
                String name = req.optString("name").isEmpty() ? "HouseList" : req.optString("name");
                for (JSONObject info : HouseStore.houses()) {
                    JSONObject answer = upload(info.getString("_id"));
                    if (answer.optInt("errorCode") != 0) {
                        return answer.toString();
                    }
                }
                Engine.send(new JSONObject().put("event", "event_sync_list_" + name));
                Engine.send(new JSONObject().put("event", "event_sync_house_list_complete"));
                return Engine.reply(0, "", new JSONObject().put("waitEvent", "event_sync_list_" + name));
            }
            case "get_file_sync_state": {
                JSONObject info = HouseStore.info(id);
                if (info == null) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                int version = HouseStore.survey(id).optInt("version");
                return Engine.reply(0, "", new JSONObject().put("needSync", info.optInt("syncedVersion", -1) != version));
            }
            case "create_house":
                return create(req);
            case "open_house":
            case "open_overall_page":
            case "close_house": {
                // A design's view (its previews, and its close) is the design part's.
                String design = Designs.execute(cmd, req);
                if (design != null) {
                    return design;
                }
                if (cmd.equals("close_house")) {
                    Engine.send(new JSONObject().put("cmd", "back_home"));
                    return Engine.reply(0, "", new JSONObject());
                }
                return openView(req, new JSONObject());
            }
            default:
                return null;
        }
    }

    /** The reply that opens a view session on the request's house: result as the view's answer,
     *  or an error when the house is not on the device. The view's close_house answers back_home. */
    static String openView(JSONObject req, JSONObject result) throws JSONException {
        if (!HouseStore.exists(houseId(req))) {
            return Engine.reply(1, "房屋不存在", null);
        }
        return Engine.reply(0, "", result);
    }

    /** The house a request names: identifer._id (the app always uses _id), else "". */
    static String houseId(JSONObject req) {
        JSONObject identifer = req.optJSONObject("identifer");
        return identifer == null ? "" : identifer.optString("_id");
    }

    /** The houses with no wait event: "" at the top for the list screen; none in result, where
     *  the SDK's list listeners would wait for it (the app's readers take a missing one as ""). */
    private static String list(JSONArray houses) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMessage", "").put("waitEvent", "")
                .put("result", new JSONObject().put("houses", houses)).toString();
    }

    static JSONObject event(String name, String id, int errorCode, String errorMessage) throws JSONException {
        return new JSONObject().put("event", name).put("identifer", new JSONObject().put("_id", id))
                .put("exceptionError", new JSONObject().put("errorCode", errorCode).put("errorMessage", errorMessage));
    }

    /** A new house: from baseInfo, with the survey of the house copyFrom names or of the file
     *  survey_template, or empty. With a view open (toOpen, or a view given) the view learns its id. */
    private static String create(JSONObject req) throws Exception {
        JSONObject survey = null;
        JSONObject copyFrom = req.optJSONObject("copyFrom");
        if (copyFrom != null) {
            String from = copyFrom.optString("_id");
            if (!HouseStore.exists(from)) {
                return Engine.reply(1, "模板房屋不存在", null);
            }
            survey = HouseStore.survey(from);
        } else if (!req.optString("survey_template").isEmpty()) {
            File file = new File(req.optString("survey_template"));
            if (!file.isFile()) {
                return Engine.reply(1, "模板文件不存在", null);
            }
            survey = new JSONObject(Engine.readFile(file));
        }
        if (survey != null && req.optBoolean("cleanMeasurement")) {
            JSONArray rooms = survey.optJSONArray("rooms");
            for (int i = 0; rooms != null && i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                survey.getJSONArray("rooms").put(i, new JSONObject().put("seqNo", room.opt("seqNo")).put("name", room.opt("name")));
            }
        }
        String id = houseId(req);
        if (HouseStore.exists(id)) {
            return Engine.reply(1, "房屋已存在", null);
        }
        JSONObject info = HouseStore.create(req.optJSONObject("baseInfo"), id);
        id = info.getString("_id");
        if (survey != null) {
            HouseStore.saveSurvey(id, survey);
        }
        if (req.optBoolean("toOpen") || req.has("view")) {
            Engine.send(new JSONObject().put("cmd", "created_house_info")
                    .put("params", new JSONObject().put("houseInfo", info)));
        }
        return new JSONObject().put("errorCode", 0).put("errorMessage", "")
                .put("identifer", new JSONObject().put("_id", id)).toString();
    }

    /** A house that is not on the device: the engine loads it from the houses shared with the user,
     *  then sends the wait event, on which the caller asks again. */
    private static String load(final String id) throws JSONException {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = Engine.post("/house/sync/get", new JSONObject().put("houseId", id));
                    JSONObject result = answer.optJSONObject("result");
                    if (answer.optInt("errorCode") == 0 && result != null) {
                        HouseStore.saveInfo(result.getJSONObject("info").put("shared", true)
                                .put("owner", Engine.session().optString("phone")));
                        HouseStore.saveSurvey(id, result.getJSONObject("survey"));
                    }
                    Engine.send(event("event_house_loaded", id, answer.optInt("errorCode"), answer.optString("errorMessage")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return Engine.reply(0, "", new JSONObject().put("waitEvent", "event_house_loaded"));
    }

    /** A house of the user's own is deleted at once. A shared one is first taken off the server
     *  (-2 and a wait event); the delete sent again after that event then finishes. */
    private static String delete(final String id) throws Exception {
        JSONObject info = HouseStore.info(id);
        if (info != null && !info.optBoolean("shared")) {
            Engine.delete(HouseStore.dir(id));
            return Engine.reply(0, "", new JSONObject());
        }
        JSONObject answer = removed.remove(id);
        if (answer != null) {
            if (answer.optInt("errorCode") == 0 && info != null) {
                Engine.delete(HouseStore.dir(id));
            }
            return answer.optInt("errorCode") == 0 ? Engine.reply(0, "", new JSONObject()) : answer.toString();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = Engine.post("/house/share/remove", new JSONObject().put("houseId", id));
                    removed.put(id, answer);
                    Engine.send(event("event_house_deleted", id, answer.optInt("errorCode"), answer.optString("errorMessage")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return new JSONObject().put("errorCode", -2).put("errorMessage", "")
                .put("result", new JSONObject().put("waitEvent", "event_house_deleted")).toString();
    }

    /** Sends a house's info and survey to the server; the server's answer. */
    private static JSONObject upload(String id) throws Exception {
        JSONObject info = HouseStore.info(id);
        if (info == null) {
            return new JSONObject(Engine.reply(1, "房屋不存在", null));
        }
        JSONObject survey = HouseStore.survey(id);
        JSONObject answer = Engine.post("/house/sync/upload", new JSONObject().put("info", info).put("survey", survey));
        if (answer.optInt("errorCode") == 0) {
            HouseStore.saveInfo(info.put("syncedVersion", survey.optInt("version")));
        }
        return answer;
    }
}
