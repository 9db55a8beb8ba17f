// Part of the engine stand-in (see Engine.java): ns image, site photos and their marks, kept in
// the engine's store: photos/index.json lists the photo records (MJSdkPhotoBean's fields; a mark
// photo of the drawing view also keeps its normalInfo), photos/<_id>.<ext> holds each image.
// uploadNeedSyncItem syncs an element's photos after the current event; until it is done the
// element's photo list answers with a waitEvent, and the event that ends it has that cmd.
package cn.jalreza.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

class Images {
    /** Elements whose photos are being synced. */
    private static final Set<String> syncing = new HashSet<>();

    /** The reply to an image command, or null for one this class does not know. */
    static String execute(String cmd, JSONObject req) throws Exception {
        switch (cmd) {
            case "query_photo_list": {
                JSONObject cond = req.optJSONObject("cond");
                String element = cond == null ? "" : cond.optString("elementIdentifer");
                synchronized (Images.class) {
                    if (syncing.contains(element)) {
                        return Engine.reply(0, "", new JSONObject().put("waitEvent", waitEvent(element)));
                    }
                }
                JSONArray photos = new JSONArray();
                JSONArray all = index();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject p = all.getJSONObject(i);
                    if (p.optString("elementIdentifer").equals(element) && !p.has("normalInfo")) {
                        photos.put(p);
                    }
                }
                return Engine.reply(0, "", new JSONObject().put("photos", photos));
            }
            case "create_photo": {
                JSONObject cond = req.optJSONObject("cond");
                JSONObject info = req.optJSONObject("photoInfo");
                JSONObject photo = newPhoto(req.optString("tempImageUrl"));
                if (photo == null) {
                    return Engine.reply(1, "照片不存在", null);
                }
                photo.put("elementIdentifer", cond.optString("elementIdentifer"))
                        .put("houseId", cond.optString("houseId", cond.optString("contractNo")))
                        .put("name", info == null ? "" : info.optString("name"))
                        .put("notes", info == null || !info.has("notes") ? new JSONArray() : info.getJSONArray("notes"));
                add(photo);
                return Engine.reply(0, "", new JSONObject().put("_id", photo.getString("_id")));
            }
            case "change_photo_notes": {
                JSONObject info = req.optJSONObject("info");
                JSONObject change = new JSONObject().put("notes", req.optJSONArray("notes") == null ? new JSONArray() : req.getJSONArray("notes"));
                if (info != null && info.has("name")) {
                    change.put("name", info.getString("name"));
                }
                return update(req.optString("_id"), change);
            }
            case "delete_photo":
                return remove(req.optString("_id"));
            case "new_photo_mark_save": {
                JSONObject mark = req.optJSONObject("markInfo");
                JSONObject photo = newPhoto(req.optString("tempImageUrl"));
                if (photo == null) {
                    return Engine.reply(1, "照片不存在", null);
                }
                photo.put("notes", notes(mark)).put("normalInfo", req.optJSONObject("normalInfo") == null
                        ? new JSONObject() : req.getJSONObject("normalInfo"));
                add(photo);
                return Engine.reply(0, "", new JSONObject().put("photoId", photo.getString("_id")));
            }
            case "change_photo_mark_save": {
                JSONObject mark = req.optJSONObject("markInfo");
                return update(mark.optString("photoId"), new JSONObject().put("notes", notes(mark)));
            }
            case "delete_photo_mark":
                return remove(req.optJSONObject("markInfo").optString("photoId"));
            case "change_mark_photo_id": {
                JSONObject data = req.optJSONObject("data");
                if (data == null) {
                    return Engine.reply(0, "", new JSONObject());
                }
                return update(data.optString("id"), new JSONObject().put("normalInfo", data));
            }
            case "get_mark_catche_path":
            case "load_mark_photo_file": {
                JSONObject photo = find(req.optString("photoId"));
                if (photo == null) {
                    return Engine.reply(1, "照片不存在", new JSONObject().put("errorCode", 1));
                }
                return Engine.reply(0, "", new JSONObject().put("errorCode", 0).put("catchePath", photo.getString("catchePath")));
            }
            case "uploadNeedSyncItem":
                sync(req.optString("elementIdentifer"));
                return Engine.reply(0, "", new JSONObject());
            default:
                return null;
        }
    }

    /** The waitEvent of an element's list while it syncs; the event that ends it has its text as cmd. */
    private static JSONObject waitEvent(String element) throws JSONException {
        return new JSONObject().put("sync_photo_list", element);
    }

    /** Marks the element's photos as synced once the events now queued are handled, then tells the
     *  listeners (a list waiting for it, and Home's event_sync_photo_list_complete). */
    private static void sync(final String element) throws JSONException {
        synchronized (Images.class) {
            syncing.add(element);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (Images.class) {
                        JSONArray all = index();
                        for (int i = 0; i < all.length(); i++) {
                            if (all.getJSONObject(i).optString("elementIdentifer").equals(element)) {
                                all.getJSONObject(i).put("needUpload", false).put("opType", "");
                            }
                        }
                        save(all);
                        syncing.remove(element);
                    }
                    Engine.send(new JSONObject().put("cmd", waitEvent(element).toString())
                            .put("event", "event_sync_photo_list_complete"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static JSONArray notes(JSONObject mark) throws JSONException {
        String notes = mark == null ? "" : mark.optString("notes");
        return notes.isEmpty() ? new JSONArray() : new JSONArray(notes);
    }

    /** A new photo record whose image is a copy of the file at path, or null if there is none. */
    private static JSONObject newPhoto(String path) throws IOException, JSONException {
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        String id = HouseStore.newId();
        int dot = path.lastIndexOf('.');
        File file = new File(dir(), id + (dot > path.lastIndexOf('/') ? path.substring(dot) : ".jpg"));
        Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String now = HouseStore.now();
        return new JSONObject().put("_id", id).put("catchePath", file.getAbsolutePath()).put("createdAt", now)
                .put("updatedAt", now).put("create_time", System.currentTimeMillis())
                .put("needUpload", true).put("opType", "add");
    }

    private static File dir() {
        File dir = new File(Engine.store(), "photos");
        dir.mkdirs();
        return dir;
    }

    private static synchronized JSONArray index() throws JSONException {
        File file = new File(dir(), "index.json");
        try {
            return file.isFile() ? new JSONArray(Engine.readFile(file)) : new JSONArray();
        } catch (IOException e) {
            return new JSONArray();
        }
    }

    private static synchronized void save(JSONArray all) throws IOException {
        Engine.writeFile(new File(dir(), "index.json"), all.toString());
    }

    private static synchronized void add(JSONObject photo) throws IOException, JSONException {
        save(index().put(photo));
    }

    private static synchronized JSONObject find(String id) throws JSONException {
        JSONArray all = index();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("_id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static synchronized String update(String id, JSONObject change) throws IOException, JSONException {
        JSONArray all = index();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.optString("_id").equals(id)) {
                for (java.util.Iterator<String> keys = change.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    p.put(key, change.get(key));
                }
                p.put("updatedAt", HouseStore.now())
                        .put("needUpload", true).put("opType", "update");
                save(all);
                return Engine.reply(0, "", new JSONObject());
            }
        }
        return Engine.reply(1, "照片不存在", null);
    }

    private static synchronized String remove(String id) throws IOException, JSONException {
        JSONArray all = index();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("_id").equals(id)) {
                new File(all.getJSONObject(i).getString("catchePath")).delete();
                all.remove(i);
                save(all);
                return Engine.reply(0, "", new JSONObject());
            }
        }
        return Engine.reply(1, "照片不存在", null);
    }
}
