// Part of the engine stand-in (see Engine.java): ns house, the house data and the view sessions.
package cn.jalreza.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Houses {
    /** The reply to a house command, or null for a command this class does not know. */
    static String execute(String cmd, JSONObject req) throws Exception {
        switch (cmd) {
            case "query_my_house_list": {
                JSONObject result = new JSONObject().put("waitEvent", "")
                        .put("houses", new JSONArray(HouseStore.houses()));
                return new JSONObject().put("errorCode", 0).put("errorMessage", "").put("waitEvent", "")
                        .put("result", result).toString();
            }
            case "query_house_info": {
                String id = req.optJSONObject("identifer").optString("_id");
                JSONObject info = HouseStore.info(id);
                if (info == null) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                return Engine.reply(0, "", new JSONObject().put("info", info).put("files", new JSONArray()));
            }
            // Budget (issue 10): the survey's rooms, doors and windows, and flags merged into the info.
            case "arealist": {
                String id = req.optJSONObject("identifer").optString("_id");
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
            case "modify_house": {
                JSONObject info = HouseStore.info(req.optJSONObject("identifer").optString("_id"));
                if (info == null) {
                    return Engine.reply(1, "房屋不存在", null);
                }
                JSONObject data = req.optJSONObject("data");
                for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    info.put(key, data.get(key));
                }
                HouseStore.saveInfo(info);
                return Engine.reply(0, "", new JSONObject());
            }
            default:
                return null;
        }
    }
}
