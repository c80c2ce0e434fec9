/*
 * Stand-in for the app update server (update-server.example:9090, reached through stubs/hosts): it
 * keeps the latest version of each appKey and its APK file, seeded from stubs/update-server/seed.json,
 * answers the version check and serves the APK bytes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class UpdateServer {
    public static final String SEED = "stubs/update-server/seed.json";
    private static HttpServer server;

    public static synchronized void start(String seedFile) throws Exception {
        stop();
        final JSONObject latest = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9090), 0);
        server.createContext("/appVersionManager/com/mobile/updateVersion.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = Http.form(exchange);
                JSONObject record = latest.optJSONObject(String.valueOf(form.get("appKey")));
                JSONObject answer = new JSONObject();
                try {
                    answer.put("update", "No");
                    if (record != null) {
                        answer.put("newVersion", record.getString("version"));
                        if (compare(form.get("version"), record.getString("version")) < 0) {
                            answer.put("update", "Yes");
                            answer.put("updateLog", record.getString("updateLog"));
                            answer.put("apkFileUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                                    + "/apk/" + form.get("appKey"));
                        }
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                Http.send(exchange, 200, answer.toString().getBytes("UTF-8"));
            }
        });
        server.createContext("/apk/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String appKey = exchange.getRequestURI().getPath().substring("/apk/".length());
                JSONObject record = latest.optJSONObject(appKey);
                if (record == null) {
                    Http.send(exchange, 404, new byte[0]);
                    return;
                }
                Http.send(exchange, 200, Files.readAllBytes(Paths.get(record.optString("apk"))));
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Compares dotted version numbers part by part: 1.2 < 1.10. A missing version is the oldest. */
    static int compare(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
