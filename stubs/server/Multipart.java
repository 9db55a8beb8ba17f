// Part of the backend stand-in (see Backend.java): reads a multipart/form-data body into its text
// fields and its file parts.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

class Multipart {
    static void parse(byte[] data, String contentType, JSONObject fields, Map<String, byte[]> files)
            throws UnsupportedEncodingException, JSONException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] mark = ("--" + boundary).getBytes("ISO-8859-1");
        int at = indexOf(data, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2; // past the boundary and its CRLF
            int next = indexOf(data, mark, start);
            if (next < 0 || start >= data.length) {
                break;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String head = new String(data, start, headEnd - start, "UTF-8");
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, next - 2); // less the CRLF before the mark
            String name = attribute(head, "name");
            if (head.contains("filename=")) {
                files.put(name, content);
            } else {
                fields.put(name, new String(content, "UTF-8"));
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
