/*
 * Checks the BI agent fallback. With the primary agent on a port where nothing listens, an action
 * reaches the backup agent. When the backup is a server that answers 500, it receives exactly one
 * hit. Each case edits the shared analytics config and runs PTPlatform.init again. The finally
 * block restores both addresses and inits once more, so later tests go back to the stub agent.
 */
package com.cyroza.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.controller.PTController;
import com.peltetra.TestGame;
import com.peltetra.framework.Wrapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BIRequestTest {
    private static void sendNow(String action) {
        PTController.getInstance().getStatisticManager().sendActionInfo(action, new HashMap<String, String>(), true);
    }

    @Test
    public void anUnreachableAgentFallsBackToTheBackupOnce() throws Exception {
        Activity game = TestGame.start();
        JSONObject config = Wrapper.getAnalyticsConfig();
        String agent = config.getString("biagent");
        String backup = config.getString("biagent_backup");
        int deadPort;
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // which serves as the unreachable primary agent.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        AtomicInteger hits = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/bi-agent", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            config.put("biagent", "127.0.0.1:" + deadPort);
            // The working agent becomes the backup, so an event can reach the stub server's
            // biAgent only through the fallback.
            config.put("biagent_backup", agent);
            PTPlatform.init(game, code -> {});
            sendNow("backup_probe");
            boolean got = false;
            for (JSONObject e : TestGame.server.biAgent.events) {
                got |= "backup_probe".equals(e.optString("action"));
            }
            assertTrue("the backup agent got nothing", got);

            config.put("biagent_backup", "127.0.0.1:" + failing.getAddress().getPort());
            PTPlatform.init(game, code -> {});
            sendNow("backup_probe_2");
            // Exactly one hit means the backup is tried once and its 500 answer is not tried
            // again.
            assertEquals(1, hits.get());
        } finally {
            config.put("biagent", agent);
            config.put("biagent_backup", backup);
            PTPlatform.init(game, code -> {});
            failing.stop(0);
        }
    }
}
