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
                JSONObject result = new JSONObject().put("waitEvent", "").put("houses", new JSONArray());
                return new JSONObject().put("errorCode", 0).put("errorMessage", "").put("waitEvent", "")
                        .put("result", result).toString();
            }
            default:
                return null;
        }
    }
}
