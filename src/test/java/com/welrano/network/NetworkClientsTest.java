/*
 * Runs the network clients against a local HttpServer with four paths and collects each reported
 * result in a list. Tests build requests with the request helper, which points a PTRequest at a
 * server path with one form parameter; run makes a client synchronous so the result is in the list
 * when connect returns. The two unwrapping clients put the reply's ret into the code and its data
 * into the data, while the other two report code 0 with the whole reply as data. Error and
 * non-JSON replies give their own codes, which differ between the URLConnection and HttpClient
 * clients.
 */
package com.welrano.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    /**
     * CopyOnWriteArrayList, because an async connect may add results from another thread while the
     * test polls the list.
     */
    private final List<PTResponse.PTResult> results = new CopyOnWriteArrayList<PTResponse.PTResult>();

    @Before
    public void serve() throws Exception {
        // The platform is initialised with the Robolectric application before any client is used.
        WelraNoPlatform.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which request reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers {"ret":-16,"data":{"method":..,"body":..}}; /broken gives 500, /text a non-JSON body.
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // JSONObject.quote turns the raw body into a JSON string literal, so the reply stays
            // valid JSON.
            reply(ex, 200, "{\"ret\":-16,\"data\":{\"method\":\"" + ex.getRequestMethod()
                    + "\",\"body\":" + JSONObject.quote(body) + "}}");
        });
        server.createContext("/broken", ex -> reply(ex, 500, "{}"));
        server.createContext("/text", ex -> reply(ex, 200, "not json"));
        // UTF-8 with no charset in its headers, sent in two parts that split the "中".
        server.createContext("/utf8", ex -> {
            byte[] bytes = "{\"ret\":0,\"data\":{\"word\":\"中文\"}}".getBytes(StandardCharsets.UTF_8);
            // A length of 0 makes HttpServer send the body chunked, with no Content-Length.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                // 25 ASCII bytes come before the "中", so the first 26 bytes end with the first of
                // its three UTF-8 bytes.
                out.write(bytes, 0, 26);
                out.flush();
                // The pause lets the client read the first part before the rest is sent.
                Thread.sleep(200);
                out.write(bytes, 26, bytes.length - 26);
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interruption is wrapped in one.
                throw new java.io.IOException(e);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact byte count is sent as the Content-Length.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private PTRequest request(String path) {
        // The space in "a b" shows the form encoding: the echo reports the body as q=a+b.
        return new PTRequest().setRequestAddress("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .addParam("q", "a b").setResponse(results::add);
    }

    /** Runs the request on the client, on this thread, and returns what it reported. */
    private PTResponse.PTResult run(PTNetworkClient client, String path) {
        results.clear();
        // Synchronous mode makes connect report on this thread, so results already holds the reply
        // when connect returns.
        client.setAsync(false);
        client.connect(request(path));
        return results.get(0);
    }

    @Test
    public void requestConnectPostsItsParamsAndUnwrapsTheReply() throws Exception {
        // connect without a client returns before the reply arrives, so the test waits for the
        // list to fill.
        request("/echo").connect();
        TestGame.await(() -> !results.isEmpty());
        assertEquals(-16, results.get(0).getCode());
        // The echo shows that the parameters went as a POST form body.
        assertEquals("POST q=a+b", results.get(0).getData().getString("method") + " " + results.get(0).getData().getString("body"));
    }

    @Test
    public void eachClientReturnsTheReplyAsItsCodeSays() throws Exception {
        // These two report ret as the code and the inner data object as the data.
        PTNetworkClient[] unwrapping = {new PTNetworkClientURLConnectionImpl(), new PTNetworkClientHttpClientImpl()};
        for (PTNetworkClient client : unwrapping) {
            PTResponse.PTResult result = run(client, "/echo");
            assertEquals(-16, result.getCode());
            assertEquals("q=a+b", result.getData().getString("body"));
        }
        // These two report code 0 with the whole reply as data, so the echoed body sits under
        // "data".
        PTNetworkClient[] whole = {new PTNetworkClientURLConnection(), new PTNetworkClientHttpClient()};
        for (PTNetworkClient client : whole) {
            PTResponse.PTResult result = run(client, "/echo");
            assertEquals(0, result.getCode());
            assertEquals("q=a+b", result.getData().getJSONObject("data").getString("body"));
        }
    }

    @Test
    public void aServerErrorAndANonJsonBodyGiveTheirCodes() throws Exception {
        // A 500 reply gives code 5 from the URLConnection clients.
        assertEquals(5, run(new PTNetworkClientURLConnection(), "/broken").getCode());
        assertEquals(5, run(new PTNetworkClientURLConnectionImpl(), "/broken").getCode());
        // More error replies on one client than its pool has connections for each come back.
        for (PTNetworkClient client : new PTNetworkClient[] {new PTNetworkClientHttpClient(), new PTNetworkClientHttpClientImpl()}) {
            for (int i = 0; i < 3; i++) {
                // The HttpClient clients give 4 for the same reply on every one of the three runs.
                assertEquals(4, run(client, "/broken").getCode());
            }
        }
        // A 200 reply whose body is not JSON gives 6.
        assertEquals(6, run(new PTNetworkClientURLConnection(), "/text").getCode());
        assertEquals(6, run(new PTNetworkClientHttpClientImpl(), "/text").getCode());
    }

    @Test
    public void aUtf8BodyWithoutACharsetReadsWhole() throws Exception {
        for (PTNetworkClient client : new PTNetworkClient[] {new PTNetworkClientURLConnectionImpl(), new PTNetworkClientHttpClientImpl()}) {
            // Both parts are joined before decoding, so the split character reads back whole.
            assertEquals("中文", run(client, "/utf8").getData().getString("word"));
        }
        for (PTNetworkClient client : new PTNetworkClient[] {new PTNetworkClientURLConnection(), new PTNetworkClientHttpClient()}) {
            assertEquals("中文", run(client, "/utf8").getData().getJSONObject("data").getString("word"));
        }
    }

    /** A second request on the same client, run between the first one's reply and its delivery. */
    @Test
    public void overlappingRequestsOnOneClientEachGetTheirOwnReply() throws Exception {
        PTNetworkClient[] clients = {new PTNetworkClientURLConnection(), new PTNetworkClientHttpClient(), new PTNetworkClientHttpClientImpl()};
        for (PTNetworkClient client : clients) {
            results.clear();
            client.setAsync(false);
            // An anonymous subclass hooks getResponse, which the client calls to deliver the first
            // reply.
            PTRequest first = new PTRequest() {
                private boolean overlapped;

                @Override
                public PTResponse getResponse() {
                    // The flag makes the nested request run only on the first call.
                    if (!overlapped) {
                        overlapped = true;
                        // The nested request to /broken runs to completion on the same client
                        // before the first reply is delivered.
                        client.connect(request("/broken"));
                    }
                    return super.getResponse();
                }
            }.setRequestAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/echo").setResponse(results::add);
            client.connect(first);
            // Both requests reported: the nested /broken one first with null data, then the /echo
            // one.
            assertEquals(2, results.size());
            assertEquals(null, results.get(0).getData());
            assertTrue(String.valueOf(results.get(1).getData()), String.valueOf(results.get(1).getData()).contains("POST"));
        }
    }
}
