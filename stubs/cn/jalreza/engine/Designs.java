// Part of the engine stand-in (see Engine.java): designs, circuit and material calculation.
package cn.jalreza.engine;

import org.json.JSONObject;

class Designs {
    /** The reply to a design, circuit or calculation command, or null for one this class does not know. */
    static String execute(String cmd, JSONObject req) throws Exception {
        return null;
    }
}
