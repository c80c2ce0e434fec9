/*
 * Stand-in for the device-discovery server (ServerConfig's base URL, localhost:9300 by default):
 * GET /api/v2/realip answers the caller's address and the servers by access point id, seeded from
 * stubs/realip-server/seed.json.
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

public class RealIpServer {
    public static final String SEED = "stubs/realip-server/seed.json";
    private static HttpServer server;

    public static synchronized void start(String seedFile) throws Exception {
        stop();
        final JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9300), 0);
        server.createContext("/api/v2/realip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = new JSONObject()
                            .put("ip", exchange.getRemoteAddress().getAddress().getHostAddress())
                            .put("servers", seed.getJSONObject("servers"))
                            .toString().getBytes("UTF-8");
                } catch (Exception e) {
                    throw new IOException(e);
                }
                Http.send(exchange, 200, body);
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
}
