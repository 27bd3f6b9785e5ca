package com.welrano.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.welrano.WelraNoPlatform;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.peltetra.TestGame;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientsTest {
    private HttpServer server;
    private final List<PTResponse.PTResult> results = new CopyOnWriteArrayList<PTResponse.PTResult>();

    @Before
    public void serve() throws Exception {
        WelraNoPlatform.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers {"ret":-16,"data":{"method":..,"body":..}}; /broken gives 500, /text a non-JSON body.
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(ex, 200, "{\"ret\":-16,\"data\":{\"method\":\"" + ex.getRequestMethod()
                    + "\",\"body\":" + JSONObject.quote(body) + "}}");
        });
        server.createContext("/broken", ex -> reply(ex, 500, "{}"));
        server.createContext("/text", ex -> reply(ex, 200, "not json"));
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private PTRequest request(String path) {
        return new PTRequest().setRequestAddress("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .addParam("q", "a b").setResponse(results::add);
    }

    /** Runs the request on the client, on this thread, and returns what it reported. */
    private PTResponse.PTResult run(PTNetworkClient client, String path) {
        results.clear();
        client.setAsync(false);
        client.connect(request(path));
        return results.get(0);
    }

    @Test
    public void requestConnectPostsItsParamsAndUnwrapsTheReply() throws Exception {
        request("/echo").connect();
        TestGame.await(() -> !results.isEmpty());
        assertEquals(-16, results.get(0).getCode());
        assertEquals("POST q=a+b", results.get(0).getData().getString("method") + " " + results.get(0).getData().getString("body"));
    }

    @Test
    public void eachClientReturnsTheReplyAsItsCodeSays() throws Exception {
        PTNetworkClient[] unwrapping = {new PTNetworkClientURLConnectionImpl(), new PTNetworkClientHttpClientImpl()};
        for (PTNetworkClient client : unwrapping) {
            PTResponse.PTResult result = run(client, "/echo");
            assertEquals(-16, result.getCode());
            assertEquals("q=a+b", result.getData().getString("body"));
        }
        PTNetworkClient[] whole = {new PTNetworkClientURLConnection(), new PTNetworkClientHttpClient()};
        for (PTNetworkClient client : whole) {
            PTResponse.PTResult result = run(client, "/echo");
            assertEquals(0, result.getCode());
            assertEquals("q=a+b", result.getData().getJSONObject("data").getString("body"));
        }
    }

    @Test
    public void aServerErrorAndANonJsonBodyGiveTheirCodes() throws Exception {
        assertEquals(5, run(new PTNetworkClientURLConnection(), "/broken").getCode());
        assertEquals(5, run(new PTNetworkClientURLConnectionImpl(), "/broken").getCode());
        assertEquals(4, run(new PTNetworkClientHttpClient(), "/broken").getCode());
        assertEquals(4, run(new PTNetworkClientHttpClientImpl(), "/broken").getCode());
        assertEquals(6, run(new PTNetworkClientURLConnection(), "/text").getCode());
        assertEquals(6, run(new PTNetworkClientHttpClientImpl(), "/text").getCode());
    }
}
