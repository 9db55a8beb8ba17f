// Part of the engine stand-in (see Engine.java): the house's design, its circuit and the material
// calculation, computed from the survey's rooms (HouseStore). houses/<_id>/design.json keeps the
// design: {_id, name, createdAt, updatedAt, surveyVersion (the survey version it was made from),
// rooms (the survey's rooms at that version), routes (the distribution box's routes, once set),
// calculate {materialId: specification}}. designs.json beside this file holds the material
// catalogue and the circuit settings. The design views draw nothing: an open answers at once, a
// circuit view then reports its settings (-100), a material view asks for a specification
// (-1100), and close_house answers back_home.
package cn.jalreza.engine;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Designs {
    private static final List<String> HOUSE_CMDS = Arrays.asList("is_need_merge_survey_changed",
            "get_survey_histroy_version", "merge_survey_changed_to_design", "create_design", "open_design",
            "open_house", "delete_house_file", "rename_design_file", "get_circuit_consumablesList", "circuit_data_generate_project",
            "query_material_amount_with_material_id", "del_material_calculate", "calculate_package",
            "calculate_package_by_material");
    private static JSONObject data;
    /** The house whose design view is open, or null. */
    private static volatile String viewHouse;

    /** The reply to a design, circuit or calculation command, or null for one this class does not know. */
    static String execute(String cmd, JSONObject req) throws Exception {
        switch (cmd) {
            case "close_house":
                if (viewHouse == null) {
                    return null;
                }
                viewHouse = null;
                Engine.send(new JSONObject().put("cmd", "back_home"));
                return ok(new JSONObject());
            case "set_routes_config": {
                if (viewHouse == null) {
                    return Engine.reply(1, "没有打开的水电设计", null);
                }
                JSONObject design = design(viewHouse);
                save(viewHouse, design.put("routes", new JSONArray(req.optString("config", "[]"))));
                return ok(new JSONObject());
            }
            case "query_calculate_data": {
                String id = req.optString("materialId");
                JSONArray materials = new JSONArray();
                for (JSONObject m : list(data().getJSONArray("materials"))) {
                    if (id.isEmpty() || id.equals(m.getString("_id"))) {
                        materials.put(new JSONObject(m.toString()).put("specification", spec(m, "")));
                    }
                }
                return materials.length() == 0 ? Engine.reply(1, "没有该材料", null)
                        : ok(new JSONObject().put("materials", materials));
            }
            case "choose_specification_complete": {
                JSONObject material = material(req.optString("materialId"));
                if (viewHouse == null || material == null) {
                    return Engine.reply(1, "没有打开的算量模型", null);
                }
                JSONObject design = design(viewHouse);
                design.getJSONObject("calculate").put(material.getString("_id"), spec(material, req.optString("specification")));
                save(viewHouse, design);
                return ok(new JSONObject());
            }
            default:
                break;
        }
        if (!HOUSE_CMDS.contains(cmd)) {
            return null;
        }
        String house = Houses.houseId(req);
        if (!HouseStore.exists(house)) {
            return Engine.reply(1, "房屋不存在", null);
        }
        switch (cmd) {
            case "is_need_merge_survey_changed": {
                int version = HouseStore.survey(house).optInt("version");
                JSONObject design = stored(house);
                return ok(new JSONObject().put("surveyVertion", version)
                        .put("versionAgreed", design == null || design.optInt("surveyVersion") == version));
            }
            case "get_survey_histroy_version":
                return ok(new JSONObject().put("surveyVertion", HouseStore.survey(house).optInt("version")));
            case "merge_survey_changed_to_design":
                save(house, merge(house, design(house)));
                return ok(new JSONObject());
            case "create_design": {
                // From the survey, or a copy of the design copyFrom names; beside the house's design if it has one.
                File from = file(house, req.optString("copyFrom"));
                JSONObject design = from == null ? merge(house, new JSONObject().put("calculate", new JSONObject()))
                        : new JSONObject(Engine.readFile(from));
                design.put("_id", HouseStore.newId()).put("name", req.optString("name", "布局")).put("createdAt", HouseStore.now());
                save(stored(house) == null ? file(house) : other(house, design.getString("_id")), design);
                return openView(house, "", "", new JSONObject().put("_id", design.getString("_id")));
            }
            case "open_design": {
                JSONObject design = design(house);
                if (!req.has("view")) {
                    // The data form: the design's rooms for the intelligent layout.
                    JSONArray rooms = new JSONArray();
                    for (JSONObject room : list(design.getJSONArray("rooms"))) {
                        rooms.put(new JSONObject().put("name", room.optString("name")).put("type", room.optString("name"))
                                .put("seqNo", room.optInt("seqNo")).put("sttVSeqNo", room.optInt("seqNo"))
                                .put("ceillingHeight", num(room, "ceillingHeight")).put("floorHeight", num(room, "floorHeight"))
                                .put("skirtingHeight", num(room, "skirtingHeight")).put("catelog", new JSONArray()));
                    }
                    return ok(new JSONObject().put("rooms", rooms));
                }
                String option = req.optString("option");
                if (!option.isEmpty() && new JSONObject(option).optBoolean("mergeSurveyChanged")) {
                    save(house, merge(house, design));
                }
                return openView(house, req.optString("view"), req.optString("materialId"), new JSONObject());
            }
            case "open_house": {
                // A preview of the design (a survey's view is the houses' part).
                if (file(house, req.optString("fileId")) == null) {
                    return null;
                }
                return openView(house, req.optString("view"), "", new JSONObject());
            }
            case "delete_house_file":
            case "rename_design_file": {
                File file = file(house, req.optString("fileId"));
                if (file == null) {
                    return null;
                }
                if (cmd.equals("delete_house_file")) {
                    file.delete();
                } else {
                    save(file, new JSONObject(Engine.readFile(file)).put("name", req.optString("name")));
                }
                return ok(new JSONObject());
            }
            case "get_circuit_consumablesList":
            case "circuit_data_generate_project":
                return ok(new JSONObject().put("data", consumables(house)));
            case "query_material_amount_with_material_id": {
                String id = req.optString("materialId");
                JSONObject calculate = design(house).getJSONObject("calculate");
                JSONArray list = new JSONArray();
                for (Iterator<String> keys = calculate.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (id.isEmpty() || id.equals(key)) {
                        list.put(calculated(house, material(key), calculate.getString(key)));
                    }
                }
                return ok(new JSONObject().put("calculate", list));
            }
            case "del_material_calculate": {
                JSONObject design = design(house);
                design.getJSONObject("calculate").remove(req.optString("materialId"));
                save(house, design);
                return ok(new JSONObject());
            }
            case "calculate_package":
                return ok(new JSONObject().put("calculations", calculatePackage(house, req.optJSONArray("calculations"))));
            default: // calculate_package_by_material: the same amounts summed per material and specification
                Map<String, JSONObject> byMaterial = new LinkedHashMap<>();
                for (JSONObject room : list(calculatePackage(house, req.optJSONArray("calculations")))) {
                    for (JSONObject m : list(room.getJSONArray("materials"))) {
                        String key = m.getString("materialId") + "|" + m.getString("specification");
                        if (!byMaterial.containsKey(key)) {
                            byMaterial.put(key, new JSONObject(m.toString()).put("amount", 0).put("rooms", new JSONArray()));
                        }
                        JSONObject sum = byMaterial.get(key);
                        sum.put("amount", sum.getLong("amount") + m.getLong("amount"));
                        sum.getJSONArray("rooms").put(new JSONObject().put("roomName", room.optString("roomName"))
                                .put("roomSeqNo", room.opt("roomSeqNo")).put("amount", m.getLong("amount")));
                    }
                }
                return ok(new JSONObject().put("calculations", new JSONArray(byMaterial.values())));
        }
    }

    /** The house's design files as query_house_info lists them (JiaHouseModuleBean), if it has any. */
    static JSONArray files(String house) throws Exception {
        List<JSONObject> designs = new ArrayList<>();
        if (stored(house) != null) {
            designs.add(stored(house));
        }
        File[] others = HouseStore.dir(house).listFiles((dir, name) -> name.startsWith("design_"));
        for (int i = 0; others != null && i < others.length; i++) {
            designs.add(new JSONObject(Engine.readFile(others[i])));
        }
        JSONArray files = new JSONArray();
        for (JSONObject design : designs) {
            files.put(new JSONObject().put("_id", design.getString("_id")).put("tag", "HOUSE_DESIGN")
                    .put("name", design.optString("name")).put("createdAt", design.optString("createdAt"))
                    .put("updatedAt", design.optString("updatedAt")).put("houseId", house).put("localId", house)
                    .put("opType", ""));
        }
        return files;
    }

    /** A design view's open: a circuit view then reports its settings (-100), a material's view
     *  asks for a specification (-1100), through the monitor events of the reply. */
    private static String openView(String house, String view, String materialId, JSONObject result) throws Exception {
        viewHouse = house;
        JSONObject error = null;
        if (view.equals("circuitView")) {
            error = new JSONObject().put("errorCode", -100).put("errorMessage", "配电系统设置").put("result", settings(house));
        } else if (!materialId.isEmpty()) {
            error = new JSONObject().put("errorCode", -1100).put("errorMessage", "选择规格");
        }
        if (error != null) {
            final JSONObject event = new JSONObject().put("event", "event_view_monitor").put("exceptionError", error);
            result.put("monitorEvent", new JSONArray().put("event_view_monitor"));
            // After SurveyActivity has read this reply: from the caller's (the GL thread's) queue.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                Engine.send(event);
            } else {
                new Handler(looper).post(() -> Engine.send(event));
            }
        }
        return ok(result);
    }

    /** The distribution box's settings (a JiaDistributionBoxBean): the configured specifications,
     *  the routes one can add (per-room ones once for each room) and the design's routes. */
    private static JSONObject settings(String house) throws Exception {
        JSONObject circuit = data().getJSONObject("circuit");
        JSONArray available = new JSONArray();
        JSONArray current = new JSONArray();
        List<JSONObject> rooms = list(design(house).getJSONArray("rooms"));
        for (JSONObject route : list(circuit.getJSONArray("routes"))) {
            if (route.optInt("could_per_room") == 1) {
                for (JSONObject room : rooms) {
                    available.put(new JSONObject(route.toString()).put("name", room.optString("name") + route.getString("name"))
                            .put("rSeqNo", room.optInt("seqNo")));
                }
            } else {
                available.put(new JSONObject(route.toString()).put("rSeqNo", 0));
            }
            if (route.optBoolean("current")) {
                current.put(new JSONObject().put("name", route.getString("name")).put("tags", route.get("tags"))
                        .put("voltage_spec", route.get("voltage_spec")).put("pipe_spec", route.get("pipe_spec"))
                        .put("wire_spec", route.get("wire_spec")));
            }
        }
        JSONObject design = design(house);
        return new JSONObject().put("eletric_config", circuit.get("eletric_config"))
                .put("eletric_avaliable_routes", available)
                .put("eletric_current_routes", design.has("routes") ? design.get("routes") : current);
    }

    /** The water/electric lists: a route runs round the rooms it is named after (every room if
     *  none), up the wall to the ceiling in each: 3 wires and one conduit that long, one box per
     *  room. Wet rooms get hot and cold water pipe round their walls. */
    private static JSONObject consumables(String house) throws Exception {
        List<JSONObject> rooms = list(design(house).getJSONArray("rooms"));
        JSONArray routes = settings(house).getJSONArray("eletric_current_routes");
        Map<String, Double> wires = new TreeMap<>();
        Map<String, Double> pipes = new TreeMap<>();
        Map<String, Double> boxes = new TreeMap<>();
        for (JSONObject route : list(routes)) {
            List<JSONObject> served = new ArrayList<>();
            for (JSONObject room : rooms) {
                if (route.optString("name").startsWith(room.optString("name"))) {
                    served.add(room);
                }
            }
            if (served.isEmpty()) {
                served = rooms;
            }
            double length = 0;
            for (JSONObject room : served) {
                length += num(room, "floorRound") + num(room, "ceillingHeight");
            }
            add(wires, route.optString("wire_spec"), 3 * length);
            add(pipes, route.optString("pipe_spec"), length);
            add(boxes, "86型", served.size());
        }
        JSONObject circuit = data().getJSONObject("circuit");
        Map<String, Double> water = new TreeMap<>();
        for (JSONObject room : rooms) {
            for (int i = 0; i < circuit.getJSONArray("wetRooms").length(); i++) {
                if (room.optString("name").contains(circuit.getJSONArray("wetRooms").getString(i))) {
                    add(water, circuit.getString("waterPipe"), 2 * num(room, "floorRound"));
                    break;
                }
            }
        }
        JSONArray other = new JSONArray()
                .put(item("配电箱（" + routes.length() + "回路）", 1, "个"))
                .put(item("空气开关", routes.length(), "个"));
        return new JSONObject()
                .put("eletric", new JSONObject().put("zhucai", new JSONArray().put(group("电线", "米", wires)))
                        .put("fucai", new JSONArray().put(group("穿线管", "米", pipes)).put(group("底盒", "个", boxes))))
                .put("water", new JSONObject().put("zhucai", water.isEmpty() ? new JSONArray()
                        : new JSONArray().put(group("给水管", "米", water))).put("fucai", new JSONArray()))
                .put("other", other);
    }

    private static void add(Map<String, Double> map, String key, double value) {
        map.put(key, (map.containsKey(key) ? map.get(key) : 0) + value);
    }

    private static JSONObject group(String name, String unit, Map<String, Double> counts) throws JSONException {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Double> e : counts.entrySet()) {
            items.put(item(e.getKey(), Math.ceil(e.getValue()), unit));
        }
        return new JSONObject().put("name", name).put("unit", unit).put("items", items);
    }

    private static JSONObject item(String spec, double count, String unit) throws JSONException {
        return new JSONObject().put("count", (long) count).put("spec", spec).put("unit", unit);
    }

    /** calculate_package's rooms with each material's amount in the design's room of that seqNo. */
    private static JSONArray calculatePackage(String house, JSONArray calculations) throws Exception {
        List<JSONObject> rooms = list(design(house).getJSONArray("rooms"));
        JSONArray out = new JSONArray();
        for (JSONObject entry : list(calculations == null ? new JSONArray() : calculations)) {
            JSONObject room = null;
            for (JSONObject r : rooms) {
                if (r.optInt("seqNo") == entry.optInt("roomSeqNo")) {
                    room = r;
                }
            }
            JSONArray materials = new JSONArray();
            for (JSONObject item : list(entry.optJSONArray("materials"))) {
                JSONObject material = material(item.optString("materialId"));
                JSONObject m = new JSONObject().put("materialId", item.optString("materialId"))
                        .put("materialName", item.optString("materialName"));
                if (material == null || room == null) {
                    m.put("unit", "").put("specification", "").put("amount", 0);
                } else {
                    String spec = spec(material, item.optString("specification"));
                    m.put("unit", material.getString("unit")).put("specification", spec)
                            .put("amount", amount(material, spec, room));
                }
                materials.put(m);
            }
            out.put(new JSONObject().put("roomName", entry.optString("roomName")).put("roomSeqNo", entry.opt("roomSeqNo"))
                    .put("materials", materials));
        }
        return out;
    }

    /** A material of the catalogue with its amount in each of the design's rooms (JiaMaterialCalculate). */
    private static JSONObject calculated(String house, JSONObject material, String spec) throws Exception {
        JSONArray amounts = new JSONArray();
        for (JSONObject room : list(design(house).getJSONArray("rooms"))) {
            amounts.put(new JSONObject().put("name", room.optString("name")).put("seqNo", room.optInt("seqNo"))
                    .put("amount", amount(material, spec, room)).put("unit", material.getString("unit"))
                    .put("area", Math.round(basis(material, room) * 100) / 100.0).put("specification", spec));
        }
        return new JSONObject(material.toString()).put("specification", spec).put("materialAmountList", amounts);
    }

    /** The material's basis in the room: floor or ceiling area, wall area less doors and windows, or perimeter. */
    private static double basis(JSONObject material, JSONObject room) {
        switch (material.optString("basis")) {
            case "wall":
                return num(room, "wallfaceArea") - num(room, "windoorArea");
            case "perimeter":
                return num(room, "floorRound");
            default:
                return num(room, "area");
        }
    }

    /** Units of the specification that cover the room's basis, whole units rounded up. */
    private static long amount(JSONObject material, String spec, JSONObject room) throws JSONException {
        int i = Math.max(0, indexOf(material.getJSONArray("specifications"), spec));
        double units = basis(material, room) / material.getJSONArray("coverage").getDouble(i);
        return (long) Math.ceil(Math.round(units * 10000) / 10000.0);
    }

    /** The given specification if the material has it, else its first. */
    private static String spec(JSONObject material, String spec) throws JSONException {
        JSONArray specs = material.getJSONArray("specifications");
        return indexOf(specs, spec) >= 0 ? spec : specs.getString(0);
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject material(String id) throws Exception {
        for (JSONObject m : list(data().getJSONArray("materials"))) {
            if (m.getString("_id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static double num(JSONObject room, String key) {
        return room.optDouble(key, 0);
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static File file(String house) {
        return new File(HouseStore.dir(house), "design.json");
    }

    /** The file of the house's design with this id (HOUSE_DESIGN: the house's design), or of
     *  another design made beside it; null if there is none. */
    private static File file(String house, String fileId) {
        JSONObject design = stored(house);
        if (design != null && (fileId.equals("HOUSE_DESIGN") || fileId.equals(design.optString("_id")))) {
            return file(house);
        }
        return other(house, fileId).isFile() ? other(house, fileId) : null;
    }

    private static File other(String house, String fileId) {
        return new File(HouseStore.dir(house), "design_" + fileId + ".json");
    }

    /** The house's design, or null if it has none. */
    private static JSONObject stored(String house) {
        try {
            return file(house).isFile() ? new JSONObject(Engine.readFile(file(house))) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The house's design, made from its survey if it has none yet. */
    private static JSONObject design(String house) throws Exception {
        JSONObject design = stored(house);
        if (design == null) {
            design = merge(house, new JSONObject().put("_id", HouseStore.newId()).put("name", "布局")
                    .put("createdAt", HouseStore.now()).put("calculate", new JSONObject()));
            save(house, design);
        }
        return design;
    }

    /** The survey's rooms and version taken into the design; its routes go. */
    private static JSONObject merge(String house, JSONObject design) throws Exception {
        JSONObject survey = HouseStore.survey(house);
        design.remove("routes");
        return design.put("rooms", survey.optJSONArray("rooms")).put("surveyVersion", survey.optInt("version"));
    }

    private static void save(String house, JSONObject design) throws IOException, JSONException {
        save(file(house), design);
    }

    private static synchronized void save(File file, JSONObject design) throws IOException, JSONException {
        Engine.writeFile(file, design.put("updatedAt", HouseStore.now()).toString());
    }

    private static synchronized JSONObject data() throws IOException, JSONException {
        if (data == null) {
            data = new JSONObject(Engine.readFile(new File("stubs/cn/jalreza/engine/designs.json")));
        }
        return data;
    }

    private static String ok(JSONObject result) {
        return Engine.reply(0, "", result);
    }
}
