// Part of the backend stand-in (see Backend.java): the drawings exported for a house file
// (/vendor/export/drawingImgs): type 1 the original survey, type 4 the layout. Each drawing is a
// PNG of the width and height asked for, drawn from the rooms of the house's synced survey (room
// sizes from each room's area and floor perimeter), served under /files/drawing/.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Drawings {
    private final Backend backend;
    private final Map<String, byte[]> images = new HashMap<>();

    Drawings(Backend backend) {
        this.backend = backend;
        backend.route("/vendor/export/drawingImgs", this::export);
        backend.files("/files/drawing/", name -> {
            synchronized (this) {
                return images.get(name);
            }
        });
    }

    private Object export(Backend.Request r) throws Exception {
        r.needUser();
        int width = r.body.optInt("width") > 0 ? r.body.optInt("width") : 800;
        int height = r.body.optInt("height") > 0 ? r.body.optInt("height") : width * 9 / 16;
        String type = r.field("type");
        JSONObject survey = backend.houses.survey(r.field("houseId"));
        JSONArray rooms = survey == null ? new JSONArray() : survey.optJSONArray("rooms");
        String name = "4".equals(type) ? "布局图" : "原始结构图";
        String file = UUID.randomUUID().toString().replace("-", "") + ".png";
        byte[] png = draw(name, rooms == null ? new JSONArray() : rooms, width, height);
        synchronized (this) {
            images.put(file, png);
        }
        JSONObject drawing = new JSONObject().put("name", name).put("sortNo", 1)
                .put("url", new JSONArray().put(backend.url() + "/files/drawing/" + file));
        return new JSONArray().put(drawing);
    }

    /** The rooms side by side, to one scale, each with its name and size in m. */
    private static byte[] draw(String title, JSONArray rooms, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawString(title, 10, 20);
        int n = rooms.length();
        double[][] sizes = new double[n][];
        double total = 0, deepest = 0;
        for (int i = 0; i < n; i++) {
            JSONObject room = rooms.getJSONObject(i);
            sizes[i] = sides(Double.parseDouble(room.optString("area", "0")),
                    Double.parseDouble(room.optString("floorRound", "0")));
            total += sizes[i][0];
            deepest = Math.max(deepest, sizes[i][1]);
        }
        if (n > 0 && total > 0) {
            double scale = Math.min((width - 40) / total, (height - 60) / Math.max(deepest, 0.01));
            g.setStroke(new BasicStroke(3));
            double x = 20;
            for (int i = 0; i < n; i++) {
                int w = (int) (sizes[i][0] * scale), h = (int) (sizes[i][1] * scale);
                g.drawRect((int) x, 40, w, h);
                g.drawString(rooms.getJSONObject(i).optString("name"), (int) x + 6, 58);
                g.drawString(String.format(Locale.US, "%.2f×%.2f", sizes[i][0], sizes[i][1]), (int) x + 6, 74);
                x += w;
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A rectangle's sides (longer first) from its area and perimeter. */
    private static double[] sides(double area, double perimeter) {
        double half = perimeter / 2;
        double root = Math.sqrt(Math.max(half * half - 4 * area, 0));
        return new double[]{(half + root) / 2, (half - root) / 2};
    }
}
