// Part of the engine stand-in (see Engine.java): ns image, site photos and their marks.
package cn.jalreza.engine;

import org.json.JSONObject;

class Images {
    /** The reply to an image command, or null for one this class does not know. */
    static String execute(String cmd, JSONObject req) throws Exception {
        return null;
    }
}
