package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the analytics agent, for tests and the example: answers the SDK's BI requests
 * (GET ...?a=<payload>). The payload is Base64 (with line breaks) of AES/ECB/PKCS5Padding over
 * {"sign","data"}, keyed with the BI secret's UTF-8 bytes; data is the URL-encoded JSON of the
 * event's params, and sign must be md5(Base64(data + appKey)). Good events are recorded in events.
 */
public class BiAgentHandler implements HttpHandler {

	/** The params of every event accepted, in arrival order. */
	public final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

	private final String biSecret;
	private final String appKey;

	public BiAgentHandler(String biSecret, String appKey) {
		this.biSecret = biSecret;
		this.appKey = appKey;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int code;
		String message;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(biSecret.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] encrypted = Base64.getMimeDecoder().decode(queryParam(exchange.getRequestURI().getRawQuery(), "a"));
			JSONObject payload = new JSONObject(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
			String data = payload.getString("data");
			if (md5(Base64.getEncoder().encodeToString((data + appKey).getBytes(StandardCharsets.UTF_8)))
					.equals(payload.optString("sign"))) {
				events.add(new JSONObject(URLDecoder.decode(data, "UTF-8")));
				code = 0;
				message = "ok";
			} else {
				code = 1;
				message = "bad sign";
			}
		} catch (Exception e) {
			code = 2;
			message = "bad request: " + e;
		}
		byte[] body = ("{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The URL-decoded value of one query parameter; throws when it is missing. */
	private static String queryParam(String rawQuery, String name) throws IOException {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
				}
			}
		}
		throw new IOException("no parameter " + name);
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
