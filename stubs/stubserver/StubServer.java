// Stand-in for the SDK's backend (login, order, payment notify, real-name check, uapi) and the host of
// the analytics agent, for tests and the example.
package stubserver;

import com.peltetra.Util.VerifyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One small HTTP server on the JDK's own, bound to 127.0.0.1, that answers the SDK's form POSTs
 * from what it is sent and what it remembers (users, orders, real-name checks). Tokens are the MD5
 * of the request table's values sorted by key, followed by the private key. Requests are served one
 * at a time on the server's own thread.
 */
public class StubServer {
    private static final String BASE = "/rsdk-base-server";

    private final int port;
    private final String privateKey;
    private final String uapiKey;
    private final String biSecret;
    private final String biAppKey;
    private final boolean realNameRequired;

    /** sdkserver_name + "/" + the pid the channel sent -> the pid given out. */
    private final Map<String, String> users = new HashMap<String, String>();
    /** order id -> the order table. */
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    /** Platform user ids (prefix + pid) that passed the real-name check. */
    private final Set<String> checkedUsers = new HashSet<String>();

    private HttpServer server;
    /** The analytics agent on /bi-agent, with the events it accepted. */
    public BiAgentHandler biAgent;

    public StubServer(int port, String privateKey, String uapiKey, String biSecret,
            String biAppKey, boolean realNameRequired) {
        this.port = port;
        this.privateKey = privateKey;
        this.uapiKey = uapiKey;
        this.biSecret = biSecret;
        this.biAppKey = biAppKey;
        this.realNameRequired = realNameRequired;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve(BASE + "/user/login", this::login);
        serve(BASE + "/pay/order", this::order);
        serve(BASE + "/pay/notify", this::notifyPayment);
        serve(BASE + "/user/check_identity_auth/", this::checkIdentity);
        serve(BASE + "/uapi", this::uapi);
        biAgent = new BiAgentHandler(biSecret, biAppKey);
        server.createContext("/bi-agent", biAgent);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Job {
        /** The JSON reply, or null when the path names nothing here. */
        JSONObject answer(String path, Map<String, String> params) throws Exception;
    }

    private void serve(String context, final Job job) {
        server.createContext(context, exchange -> {
            try {
                JSONObject answer = job.answer(exchange.getRequestURI().getPath(), readForm(exchange));
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    private JSONObject login(String path, Map<String, String> params) throws Exception {
        if (!privateKey.equals(params.get("private_key"))) {
            return fail("private_key is wrong");
        }
        JSONObject request;
        try {
            request = new JSONObject(params.get("rsdk_param"));
        } catch (Exception e) {
            return fail("rsdk_param is not JSON");
        }
        String channelPid = request.optString("pid");
        if (channelPid.isEmpty()) {
            return fail("pid is missing");
        }
        String serverName = request.optString("sdkserver_name");
        String key = serverName + "/" + channelPid;
        String pid = users.get(key);
        if (pid == null) {
            pid = String.valueOf(10001 + users.size());
            users.put(key, pid);
        }
        String prefix = serverName + "_";
        boolean needsCheck = realNameRequired && !checkedUsers.contains(prefix + pid);

        JSONObject ret = new JSONObject();
        ret.put("pid", pid);
        ret.put("pid_prefix", prefix);
        ret.put("user_type", request.optString("user_type"));
        ret.put("third_userid", channelPid);
        ret.put("custom_data", request.optString("custom_data"));
        ret.put("identity_auth", needsCheck ? "1" : "0");
        return new JSONObject().put("status", "ok").put("rsdk_ret", ret);
    }

    private JSONObject order(String path, Map<String, String> params) throws Exception {
        JSONObject data = decode(params.get("json_data"));
        if (data == null) {
            return fail("json_data is not Base64 JSON");
        }
        if (!tokenMatches(params.get("token"), data)) {
            return fail("token is wrong");
        }
        String orderId = String.valueOf(100001 + orders.size());
        orders.put(orderId, data);
        return new JSONObject().put("status", "ok").put("order_id", orderId);
    }

    private JSONObject notifyPayment(String path, Map<String, String> params) throws Exception {
        List<String> reasons = new ArrayList<String>();
        JSONObject data = decode(params.get("data"));
        if (data == null) {
            reasons.add("data is not Base64 JSON");
        } else {
            if (!tokenMatches(params.get("token"), data)) {
                reasons.add("token is wrong");
            }
            if (!orders.containsKey(data.optString("Order_Id"))) {
                reasons.add("unknown Order_Id: " + data.optString("Order_Id"));
            }
        }
        if (reasons.isEmpty()) {
            return new JSONObject().put("status", "success");
        }
        return new JSONObject().put("status", "fail").put("msg", new JSONArray(reasons));
    }

    private JSONObject checkIdentity(String path, Map<String, String> params) throws Exception {
        if (!path.matches(BASE + "/user/check_identity_auth/[^/]*/check/v1")) {
            return null;
        }
        JSONObject data = decode(params.get("data"));
        if (data == null) {
            return fail("data is not Base64 JSON");
        }
        if (!tokenMatches(params.get("token"), data)) {
            return fail("token is wrong");
        }
        String userId = data.optString("platform_user_id");
        if (userId.isEmpty()) {
            return fail("platform_user_id is missing");
        }
        String msg = VerifyUtil.verifyRealName(data.optString("real_name"));
        if (msg == null) {
            msg = VerifyUtil.verifyIdentification(data.optString("identity_card_number"));
        }
        if (msg != null) {
            return fail(msg);
        }
        checkedUsers.add(userId);
        return new JSONObject().put("status", "ok");
    }

    private JSONObject uapi(String path, Map<String, String> params) throws Exception {
        if (!uapiKey.equals(params.get("uapi_key"))) {
            return fail("unknown uapi_key");
        }
        JSONObject app = new JSONObject();
        app.put("uapi_key", uapiKey);
        app.put("users", users.size());
        app.put("orders", orders.size());
        return new JSONObject().put("status", "ok").put("data", app);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", "fail").put("msg", msg);
    }

    /** The JSON object inside a Base64 field, or null when the field is missing or not that. */
    private static JSONObject decode(String field) {
        try {
            return new JSONObject(new String(Base64.getDecoder().decode(field), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private boolean tokenMatches(String token, JSONObject data) throws Exception {
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = data.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(data.getString(key));
        }
        values.append(privateKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(values.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).equals(token);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"),
                    kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }
}
