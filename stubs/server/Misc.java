// Part of the backend stand-in (see Backend.java): feedback, tutorials and the Sandu bind.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Misc {
    private final Backend backend;
    /** Feedback as it was sent: {phone, content}. */
    public final List<JSONObject> feedback = new ArrayList<>();
    /** The tutorial page of /tutorial/query ("": none, the list is shown) and its videos. */
    public String tutorialPage = "";
    private final JSONArray tutorials = new JSONArray();
    /** Sandu bindings by phone: {designerId, vendor}. */
    public final Map<String, JSONObject> sandu = new HashMap<>();

    Misc(Backend backend) {
        this.backend = backend;
        backend.route("/user/feedback", this::feedback);
        backend.route("/tutorial/query", this::tutorials);
        backend.route("/user/sandu/bind", this::sanduBind);
    }

    /** A tutorial video, as an editor would add it (the API has no path for it). */
    public synchronized void addTutorial(String title, String url, String img) throws JSONException {
        tutorials.put(new JSONObject().put("title", title).put("url", url).put("img", img));
    }

    private synchronized Object feedback(Backend.Request r) throws Backend.Fault, JSONException {
        feedback.add(new JSONObject().put("phone", r.needUser()).put("content", r.field("content")));
        return null;
    }

    private synchronized Object tutorials(Backend.Request r) throws JSONException {
        return new JSONObject().put("url", tutorialPage).put("list", new JSONArray(tutorials.toString()));
    }

    /** Checks the code sent to clientPhone, finds or creates its user, keeps the designer and
     *  vendor, and answers a session's token. */
    private Object sanduBind(Backend.Request r) throws Backend.Fault, JSONException {
        String phone = r.field("clientPhone");
        Accounts accounts = backend.accounts;
        synchronized (accounts) {
            accounts.checkCode(phone, "forPassword", r.field("smsCode"));
            if (accounts.user(phone) == null) {
                accounts.create(phone, r.field("password"), "");
            }
        }
        synchronized (this) {
            sandu.put(phone, new JSONObject().put("designerId", r.field("designerId"))
                    .put("vendor", r.field("vendor")));
        }
        return new JSONObject().put("token", accounts.session(phone));
    }
}
