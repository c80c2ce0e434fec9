/*
 * Stand-in for two HTTPS services the IM module calls, on this machine's port 443 (stubs/hosts),
 * with the key pair the build makes (system property standin.keystore):
 * - the app's service pre.service.example: mw/okamiInfo, mw/manitoUndoneOrderCount, mw/ImGetInfo,
 *   for a signed-in uid and token;
 * - the IM server API api.cn.ronghub.com: user/getToken.json, for a correctly signed request.
 * Seeded from stubs/app-service/seed.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServiceServer {
    public static final String SEED = "stubs/app-service/seed.json";
    private static HttpsServer server;

    public static synchronized void start(String seedFile) throws Exception {
        stop();
        final JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Map<String, String> form = Http.form(exchange);
                    String path = exchange.getRequestURI().getPath();
                    JSONObject answer = path.equals("/user/getToken.json") ? token(seed, exchange, form) : service(seed, path, form);
                    Http.send(exchange, answer.optInt("code") == 401 ? 401 : 200, answer.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    Http.send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
                }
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

    private static JSONObject token(JSONObject seed, HttpExchange exchange, Map<String, String> form) throws Exception {
        String nonce = exchange.getRequestHeaders().getFirst("Nonce");
        String timestamp = exchange.getRequestHeaders().getFirst("Timestamp");
        StringBuilder signature = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest((seed.getString("appSecret") + nonce + timestamp).getBytes("UTF-8"))) {
            signature.append(String.format("%02x", b));
        }
        if (!seed.getString("appKey").equals(exchange.getRequestHeaders().getFirst("App-Key"))
                || !signature.toString().equals(exchange.getRequestHeaders().getFirst("Signature"))) {
            return new JSONObject().put("code", 401).put("errorMessage", "signature error");
        }
        // Unlike the RongCloud server API, which rejects a getToken request that lacks the
        // required userId, this stub issues a token for any userId, even a missing one, and keeps
        // no registry of users.
        return new JSONObject().put("code", 200).put("userId", form.get("userId")).put("token", ImCloud.token(form.get("userId")));
    }

    private static JSONObject service(JSONObject seed, String path, Map<String, String> form) throws Exception {
        if (!seed.getJSONObject("sessions").optString(String.valueOf(form.get("uid"))).equals(form.get("token"))) {
            return new JSONObject().put("code", 4001).put("message", "登录已失效");
        }
        JSONObject users = seed.getJSONObject("users");
        switch (path) {
            case "/mw/ImGetInfo":
            case "/mw/okamiInfo":
                JSONObject user = users.optJSONObject(String.valueOf(form.get("serial_num")));
                if (user == null) {
                    return new JSONObject().put("code", 4004).put("message", "用户不存在");
                }
                if (path.equals("/mw/ImGetInfo")) {
                    return new JSONObject().put("code", 1000).put("data", new JSONObject().put("id", form.get("serial_num"))
                            .put("serial_num", form.get("serial_num")).put("nickname", user.getString("nickname"))
                            .put("header_img", user.getString("header_img")));
                }
                if (!user.has("okami_id")) {
                    return new JSONObject().put("code", 4005).put("message", "不是大神");
                }
                return new JSONObject().put("code", 1000).put("data", new JSONObject().put("okami", new JSONObject()
                        .put("manito", new JSONObject().put("okami_id", user.getString("okami_id"))
                                .put("nickname", user.getString("nickname")).put("header_img", user.getString("header_img")))
                        .put("skills", user.getJSONArray("skills"))));
            case "/mw/manitoUndoneOrderCount":
                for (java.util.Iterator<String> ids = users.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    if (users.getJSONObject(id).optString("okami_id").equals(form.get("okami_id"))) {
                        return new JSONObject().put("code", 1000).put("data", users.getJSONObject(id).optInt("undoneOrders"));
                    }
                }
                return new JSONObject().put("code", 4004).put("message", "用户不存在");
            default:
                return new JSONObject().put("code", 404).put("message", "no such path: " + path);
        }
    }
}
