/*
 * The stand-in's DSS voice and image servers (see StandInServer). The library posts each file as
 * multipart/form-data (NetworkRequestManager.uploadFilePost, uploadMultipartPost, uploadBufferPost:
 * boundary from the Content-Type, parts "upload_file" [, "upload_file2"] and "DSSSession") to
 * Mars_DSS_UploadServer + the script name, and fetches a voice back with a GET of
 * Mars_DSS_DownloadServer + "/" + download key (VoiceDownloadHandler).
 *
 *   POST /dss/dss.php                      a voice (VoiceUploadHandler)            key voice/<player>/<id>.<ext>
 *   POST /dss/dss_for_personal_image.php   an avatar / recent image (ImageUploadHandler)   key image/<player>/<id>
 *   POST /dss/dss_for_message_image.php    a chat image, large + small (ImageMessageUploadHandler)
 *                                          key message/<player>/<id>; kept as .../L<id> and .../S<id>
 *   GET  /dss/download/<key>               what was stored under the key, with its file name
 *
 * Every upload answers {"SVRCB":{"0":{"status":..., "downloadKey":...}}} with the DSSManager
 * UPLOAD_ERROR_* codes: 7 no DSS session key, 3 a key no login holds, 8 a file name without the
 * key holder's player id, 6 no file part, 10 a file over the script's size limit.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media {
    private Media() {}

    static final String STATUS_OK = "0";
    static final int SESSION_KEY_NOT_MATCH = 3;
    static final int GET_ENTITY_FAIL = 6;
    static final int MISS_DSS_SESSION = 7;
    static final int MISS_PLAYER_ID = 8;
    static final int FILE_SIZE_LIMIT = 10;

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void install(StandInServer server) {
        server.addRoute(StandInServer.DSS_PATH, exchange -> upload(server, exchange));
        server.addRoute(StandInServer.DSS_DOWNLOAD_PATH, exchange -> download(server.store(), exchange));
    }

    /** One multipart part: its field name, its file name (null for a plain field) and its bytes. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    static void upload(StandInServer server, HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(StandInServer.DSS_PATH.length());
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.send(exchange, 405, "POST only");
            return;
        }
        String boundary = boundary(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (boundary == null) {
            StandInServer.send(exchange, 400, "multipart/form-data with a boundary expected");
            return;
        }
        Map<String, Part> parts = parse(readBytes(exchange.getRequestBody()), boundary);
        try {
            JSONObject item = new JSONObject();
            switch (script) {
                case "dss.php":
                    store(server, parts, item, "voice", server.config().dssMaxVoiceBytes, true);
                    break;
                case "dss_for_personal_image.php":
                    store(server, parts, item, "image", server.config().dssMaxImageBytes, false);
                    break;
                case "dss_for_message_image.php":
                    store(server, parts, item, "message", server.config().dssMaxImageBytes, false);
                    break;
                default:
                    StandInServer.send(exchange, 404, "no such script " + script);
                    return;
            }
            JSONObject reply = new JSONObject().put("SVRCB", new JSONObject().put("0", item));
            StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                    reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandInServer.send(exchange, 500, e.toString());
        }
    }

    /**
     * Checks the key and the parts, then keeps upload_file (and for a chat image upload_file2, the
     * small one) under a new download key, which goes into the reply.
     */
    private static void store(StandInServer server, Map<String, Part> parts, JSONObject item,
                              String kind, int maxBytes, boolean keepExtension) throws Exception {
        Part session = parts.get("DSSSession");
        String key = session == null ? "" : new String(session.data, StandardCharsets.UTF_8).trim();
        if (key.isEmpty()) {
            item.put("status", Integer.toString(MISS_DSS_SESSION));
            return;
        }
        Store.Account account = server.store().accountByDssSessionKey(key);
        if (account == null) {
            item.put("status", Integer.toString(SESSION_KEY_NOT_MATCH));
            return;
        }
        Part file = parts.get("upload_file");
        Part small = parts.get("upload_file2");
        boolean twoFiles = "message".equals(kind);
        if (file == null || file.fileName == null || (twoFiles && small == null)) {
            item.put("status", Integer.toString(GET_ENTITY_FAIL));
            return;
        }
        if (!Arrays.asList(file.fileName.split("[_.]")).contains(account.playerId)) {
            item.put("status", Integer.toString(MISS_PLAYER_ID));
            return;
        }
        if (file.data.length > maxBytes || (twoFiles && small.data.length > maxBytes)) {
            item.put("status", Integer.toString(FILE_SIZE_LIMIT));
            return;
        }
        String id = server.store().token(8);
        int dot = file.fileName.lastIndexOf('.');
        if (keepExtension && dot > 0) {
            id += file.fileName.substring(dot);
        }
        String folder = kind + "/" + account.playerId + "/";
        if (twoFiles) {
            server.store().putDssFile(folder + "L" + id, file.data);
            server.store().putDssFile(folder + "S" + id, small.data);
        } else {
            server.store().putDssFile(folder + id, file.data);
        }
        item.put("status", STATUS_OK);
        item.put("downloadKey", folder + id);
    }

    /** GET /dss/download/<key>: the stored bytes, named after the key's last part. */
    static void download(Store store, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.length() > StandInServer.DSS_DOWNLOAD_PATH.length() + 1
                ? path.substring(StandInServer.DSS_DOWNLOAD_PATH.length() + 1) : "";
        byte[] data = store.dssFile(key);
        if (data == null) {
            StandInServer.send(exchange, 404, "no file under " + key);
            return;
        }
        exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + key.substring(key.lastIndexOf('/') + 1) + "\"");
        StandInServer.send(exchange, 200, "application/octet-stream", data);
    }

    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        int at = contentType.indexOf("boundary=");
        return at < 0 ? null : contentType.substring(at + "boundary=".length()).trim();
    }

    /** The parts between "--boundary" lines, by field name; each part's data ends before the CRLF of the next delimiter. */
    static Map<String, Part> parse(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<>();
        // ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            start = text.indexOf("\r\n", start) + 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (start < 2 || next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = text.substring(start, headersEnd);
                Matcher name = NAME.matcher(headers);
                Matcher fileName = FILENAME.matcher(headers);
                if (name.find()) {
                    byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next);
                    parts.put(name.group(1), new Part(name.group(1), fileName.find() ? fileName.group(1) : null, data));
                }
            }
            at = next + 2;
        }
        return parts;
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
