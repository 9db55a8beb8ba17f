// Part of the backend stand-in (see Backend.java): the price templates, need reports and quotes.
// Each user gets a copy of the template groups seeded from quotations.json (beside this file) on
// first use; a group with "other":true holds the "other" items. Reports are kept verbatim per
// user, house and type.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Budget {
    private final Backend backend;
    /** The template groups by user. */
    private final Map<String, JSONArray> templates = new HashMap<>();
    /** Reports by user|houseId|reportType ("budget" or "quotation"). */
    private final Map<String, String> reports = new HashMap<>();

    Budget(Backend backend) {
        this.backend = backend;
        backend.route("/budget/userQuotationList", this::quotationList);
        backend.route("/budget/updateCItem", this::updateItem);
        backend.route("/budget/delCustomCItem", this::deleteItem);
        backend.route("/budget/getMaterialCItem", this::materialItems);
        backend.route("/budget/basicmaterialdesc", this::descriptions);
        backend.route("/budget/saveDemandReport", r -> save(r, "budget"));
        backend.route("/budget/saveQuotation", r -> save(r, "quotation"));
        backend.route("/budget/getReport", this::report);
    }

    /** A user's template groups, made from the seed on first use. */
    public synchronized JSONArray template(String user) throws JSONException {
        JSONArray groups = templates.get(user);
        if (groups == null) {
            try {
                groups = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/quotations.json")), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            templates.put(user, groups);
        }
        return groups;
    }

    /** The item of a user's template with this id and its group, or null. */
    private JSONObject[] find(String user, String id) throws JSONException {
        JSONArray groups = template(user);
        for (int i = 0; i < groups.length(); i++) {
            JSONArray items = groups.getJSONObject(i).getJSONArray("quotations");
            for (int j = 0; j < items.length(); j++) {
                if (items.getJSONObject(j).optString("id").equals(id)) {
                    return new JSONObject[]{groups.getJSONObject(i), items.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    private JSONObject item(String user, String id) throws JSONException {
        JSONObject[] found = find(user, id);
        return found == null ? null : found[1];
    }

    private synchronized Object quotationList(Backend.Request r) throws Exception {
        JSONArray groups = template(r.needUser());
        if (!r.body.optBoolean("others")) {
            return groups;
        }
        JSONArray others = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).optBoolean("other")) {
                others.put(groups.getJSONObject(i));
            }
        }
        return others;
    }

    private synchronized Object updateItem(Backend.Request r) throws Exception {
        JSONObject item = item(r.needUser(), r.field("id"));
        if (item == null) {
            throw new Backend.Fault(1, "施工项不存在");
        }
        double price;
        try {
            price = Double.parseDouble(r.field("price"));
        } catch (NumberFormatException e) {
            throw new Backend.Fault(1, "单价格式不正确");
        }
        item.put("price", price);
        if (!r.field("name").isEmpty()) {
            item.put("name", r.field("name"));
        }
        if (r.body.has("detailedDescription")) {
            item.put("detailedDescription", r.field("detailedDescription"));
        }
        return null;
    }

    private synchronized Object deleteItem(Backend.Request r) throws Exception {
        JSONArray groups = template(r.needUser());
        for (int i = 0; i < groups.length(); i++) {
            JSONArray items = groups.getJSONObject(i).getJSONArray("quotations");
            for (int j = 0; j < items.length(); j++) {
                if (items.getJSONObject(j).optString("id").equals(r.field("customItemId"))) {
                    items.remove(j);
                    return null;
                }
            }
        }
        throw new Backend.Fault(1, "施工项不存在");
    }

    /** The work items of a main material (the catalogue's), with the user's prices. */
    private synchronized Object materialItems(Backend.Request r) throws Exception {
        String user = r.needUser();
        JSONArray materials = new JSONArray(Backend.asset("MaterialRoadWork.json"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < materials.length(); i++) {
            JSONObject material = materials.getJSONObject(i);
            if (!material.optString("id").equals(r.field("pId"))) {
                continue;
            }
            JSONArray items = material.getJSONObject("ext").getJSONArray("basicDecoration");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = item(user, items.getJSONObject(j).optString("id"));
                if (item != null) {
                    list.put(new JSONObject().put("id", item.optString("id")).put("name", item.optString("name"))
                            .put("units", item.optString("units")).put("price", String.valueOf(item.optDouble("price")))
                            .put("detailedDescription", item.optString("detailedDescription")));
                }
            }
        }
        return list;
    }

    private synchronized Object descriptions(Backend.Request r) throws Exception {
        String user = r.needUser();
        JSONArray ids = r.body.optJSONArray("ids");
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject[] found = find(user, ids.optString(i));
            if (found != null) {
                list.put(new JSONObject().put("name", found[1].optString("name")).put("projectName", found[0].optString("type"))
                        .put("projectDesc", found[1].optString("detailedDescription")));
            }
        }
        return list;
    }

    private synchronized Object save(Backend.Request r, String type) throws Exception {
        String report = r.field("report");
        new JSONObject(report);
        reports.put(r.needUser() + "|" + r.field("houseId") + "|" + type, report);
        return null;
    }

    /** The stored report as an object, {} when there is none. */
    private synchronized Object report(Backend.Request r) throws Exception {
        String report = reports.get(r.needUser() + "|" + r.field("houseId") + "|" + r.field("reportType"));
        return report == null ? new JSONObject() : new JSONObject(report);
    }
}
