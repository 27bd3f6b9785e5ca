package com.peltetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * A game Activity with the SDK initialised on it, over the stub backend on port 80 where the
 * config's addresses point. The backend and the SDK's singletons live as long as the JVM.
 */
public final class TestGame {
    public static final String PRIVATE_KEY = "0f3d931508bafa7b3adda90430ba987e";
    public static final String UAPI_KEY = "game-uapi-key";
    public static StubServer server;
    /** What the first init in this JVM reported. */
    public static String firstInit;

    public static Activity start() throws Exception {
        // The backend is started once per JVM and then kept for every later test.
        if (server == null) {
            serve(false);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted before init, so SDK calls that need READ_PHONE_STATE can read the device IDs.
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        RSDKPlatform.getInstance().init(game, UAPI_KEY, "game-secret", PRIVATE_KEY, new InitListener() {
            public void onInitSuccess(String msg) {
                // Only the first init is kept, so on later starts firstInit is already set and the
                // await below returns at once.
                if (firstInit == null) firstInit = msg;
            }

            public void onInitFail(String msg) {
                if (firstInit == null) firstInit = "fail: " + msg;
            }
        });
        await(() -> firstInit != null);
        return game;
    }

    /** (Re)starts the backend on port 80, with or without real-name checks. */
    public static void serve(boolean realNameRequired) throws Exception {
        if (server != null) {
            server.stop();
        }
        // The stub checks requests against the same PRIVATE_KEY and UAPI_KEY that the SDK is
        // initialised with.
        server = new StubServer(80, PRIVATE_KEY, UAPI_KEY, "3c2681cc157eda5d", "cyroza-demo-appkey", realNameRequired);
        server.start();
    }

    /** Runs the main looper until the condition holds; replies come back on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; each round idles the main looper and then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle so that work posted by the reply that met the condition also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
