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
                return Engine.reply(0, "", new JSONObject().put("info", info).put("files", Designs.files(id)));
            }
            default:
                return null;
        }
    }
}
