/*
 * Stand-in for the device-management web service, which commands the managed phones. It answers
 * the addresses that the launcher calls from a data file of devices by IMEI and of the newest APKs
 * (example: stubs/mdm/devices.json), serves those APKs, and prints each request.
 */
package mdm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MdmServer {
    public final JSONObject data;
    private final File folder;
    private HttpServer server;

    public MdmServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
        folder = dataFile.getAbsoluteFile().getParentFile();
    }

    public File apk(String app) throws Exception {
        return new File(folder, data.getJSONObject(app).getString("apk"));
    }

    /** "ok" when version is the newest, "" when the data names no APK, else url. */
    private String update(String app, String version, String url) throws Exception {
        JSONObject newest = data.getJSONObject(app);
        return newest.getString("version").equals(version) ? "ok" : newest.getString("apk").isEmpty() ? "" : url;
    }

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
        for (String pair : ("" + exchange.getRequestURI().getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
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
            answer.put("data", new JSONObject()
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
        send(exchange, 200, answer.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
