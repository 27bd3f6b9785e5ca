/*
 * Checks that an install-referrer broadcast arrives at the stub BI agent as an install_referrer
 * action with the referrer URL-decoded, so utm_source%3Dad-1 becomes utm_source=ad-1. The second
 * case clears PTController's static instance by reflection, so the receiver finds no engine. The
 * referrer then waits in SharedPreferences until PTPlatform.init reports it and removes the key.
 */
package com.cyroza.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.controller.PTController;
import com.peltetra.TestGame;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyroZaReferrerReceiverTest {
    /**
     * The broadcast is limited to the game's own package, so it goes only to receivers in that
     * package.
     */
    private static void install(Activity game, String referrer) {
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(game.getPackageName()).putExtra("referrer", referrer));
    }

    /**
     * Polls the agent's recorded events until one matches both the action and the decoded
     * referrer. It fails after TestGame.await's 10-second limit.
     */
    private static void awaitAgentReferrer(String referrer) throws Exception {
        TestGame.await(() -> {
            for (JSONObject e : TestGame.server.biAgent.events) {
                if ("install_referrer".equals(e.optString("action")) && referrer.equals(e.optString("referrer"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anInstallBroadcastReportsTheReferrer() throws Exception {
        Activity game = TestGame.start();
        install(game, "utm_source%3Dad-1");
        awaitAgentReferrer("utm_source=ad-1");
    }

    @Test
    public void aReferrerThatCameBeforeTheEngineIsReportedWhenItStarts() throws Exception {
        Activity game = TestGame.start();
        Field instance = PTController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object controller = instance.get(null);
        instance.set(null, null); // the engine has not started yet
        SharedPreferences sp = game.getSharedPreferences(CyroZaReferrerReceiver.SP_KEY, CyroZaReferrerReceiver.REFERRER_SP_MODE);
        try {
            install(game, "utm_source%3Dad-2");
            // Idles the main looper so the broadcast is handled before the stored value is read.
            // The returned dialog is not used.
            TestGame.dialog();
            assertEquals("utm_source=ad-2", sp.getString(CyroZaReferrerReceiver.REFERRER_KEY, null));
            PTPlatform.init(game, code -> {});
            awaitAgentReferrer("utm_source=ad-2");
            assertFalse(sp.contains(CyroZaReferrerReceiver.REFERRER_KEY));
        } finally {
            // Puts the saved controller back only if init did not create a new one, so later tests
            // still have a controller.
            if (PTController.getInstance() == null) {
                instance.set(null, controller);
            }
        }
    }
}
