/*
 * Stand-in for the device-management web service, which commands the managed phones and is not part
 * of this project. It answers the addresses that the launcher calls from a data file that names the
 * devices by IMEI (example: stubs/mdm/devices.json), and prints each request that it gets.
 */
package mdm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MdmServer {
    public final JSONObject data;
    private final File folder;
    private HttpServer server;

    public MdmServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        folder = dataFile.getAbsoluteFile().getParentFile();
    }

    /** The APK file (beside the data file) of "launcher" or "movi" in the data. */
    public File apk(String app) throws Exception {
        return new File(folder, data.getJSONObject(app).getString("apk"));
    }

    /** "ok" when version is the app's newest, "" when the data names no APK, else url. */
    private String update(String app, String version, String url) throws Exception {
        JSONObject newest = data.getJSONObject(app);
        return newest.getString("version").equals(version) ? "ok" : newest.getString("apk").isEmpty() ? "" : url;
    }

    /** Starts on a free port of this machine and returns the base address, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        System.out.println("MDM stand-in got: " + exchange.getRequestURI());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject device = data.getJSONObject("devices").optJSONObject(query.getOrDefault("imei", ""));
        JSONObject answer = new JSONObject().put("error", device == null).put("data", "x");
        String path = exchange.getRequestURI().getPath();
        String launcherApk = "/" + data.getJSONObject("launcher").getString("apk");
        if (path.equals(launcherApk) || path.equals("/movi/apk")) {
            byte[] file = Files.readAllBytes(apk(path.equals(launcherApk) ? "launcher" : "movi").toPath());
            System.out.println("MDM stand-in served " + path + " (" + file.length + " bytes)");
            send(exchange, 200, file);
            return;
        } else if (device != null && path.equals("/launcher/versions/update")) {
            answer.put("error", false).put("data", new JSONObject()
                    .put("lurl", update("launcher", query.get("version"), "http://" + exchange.getRequestHeaders().getFirst("Host") + launcherApk))
                    .put("murl", update("movi", query.get("mversion"), "movi/apk"))
                    .put("mv", data.getJSONObject("movi").getString("version")));
        } else if (device != null && path.equals("/mdm/info")) {
            if (device.has("ERROR")) {
                answer.put("error", true).put("data", device.getString("ERROR"));
            } else {
                JSONObject info = new JSONObject();
                for (String key : new String[] {"PASS", "ADM", "APV", "APB", "INF", "MIN_MB"}) {
                    info.put(key, device.optString(key));
                }
                answer.put("data", info);
            }
        } else if (device != null && path.equals("/launcher/notif")) {
            device.put("notifId", query.get("notifId"));
            System.out.println("MDM stand-in recorded notifId " + query.get("notifId") + " of " + query.get("imei"));
            answer.put("data", "ok");
        } else if (device != null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
