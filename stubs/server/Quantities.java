// Part of the backend stand-in (see Backend.java): the material quantities of a need report.
package server;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class Quantities {
    private final Backend backend;
    /** The saved quantity list (a JSON array of JiaNeedMaterialCalculateBean) by user and house. */
    private final Map<String, JSONArray> saved = new HashMap<>();

    Quantities(Backend backend) {
        this.backend = backend;
        backend.route("/budget/saveDemandQuantity", this::save);
        backend.route("/budget/getDemandQuantity", this::get);
    }

    private synchronized Object save(Backend.Request r) throws Exception {
        saved.put(r.needUser() + "|" + r.field("houseId"), new JSONArray(r.field("report")));
        return null;
    }

    /** The list saved for the house, or null when there is none. */
    private synchronized Object get(Backend.Request r) throws Exception {
        return saved.get(r.needUser() + "|" + r.field("houseId"));
    }
}
