/*
 * Builds a vertical column of seven buttons, one per SDK call (login, pay, share, friends, invite,
 * push, exit), then initialises the SDK with the class's keys. Each call's listener prints every
 * callback as a line beginning with "callback: ". The activity's lifecycle events, new intents,
 * focus changes and activity results are forwarded to the same SDK object after the framework's
 * own handling. ExampleHost starts the stub server with these same two keys and taps a button when
 * a typed line matches its text, ignoring case, so the button texts are the commands a user types.
 */
package com.peltetra.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;

/**
 * An example game: initialises the SDK, forwards its lifecycle and has a button for each call a
 * game makes. Every listener prints what comes back.
 */
public class GameActivity extends Activity {
    /** The keys that the shipped config asset expects. */
    public static final String APP_KEY = "example-uapi-key";
    /**
     * Used twice: as init's private key below and as the stub server's private key in ExampleHost,
     * so both must change together.
     */
    public static final String PRIVATE_KEY = "0f3d931508bafa7b3adda90430ba987e";

    /**
     * Fetched once when the activity is constructed; init, every button and every lifecycle hook
     * below go through this one object.
     */
    private final RSDKPlatform sdk = RSDKPlatform.getInstance();

    /**
     * The "callback: " prefix keeps listener output apart from the "screen:", "dialog:", "popup:"
     * and "toast:" lines that ExampleHost prints to the same standard output.
     */
    private static void print(String line) {
        System.out.println("callback: " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons are added in the order below, so ExampleHost's screen line lists them in that
        // order, each in brackets.
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        addButton(screen, "Login", v -> sdk.login("example", new LoginListener() {
            public void onLoginSuccess(UserInfo u) { print("onLoginSuccess userId=" + u.getUserId() + " channelUserId=" + u.getChannelUserId() + " prefix=" + u.getPrefix()); }
            public void onLoginFail(String msg) { print("onLoginFail " + msg); }
            public void onLoginCancel(String msg) { print("onLoginCancel " + msg); }
            public void onAccountSwitchSuccess(String msg) { print("onAccountSwitchSuccess " + msg); }
            public void onAccountSwitchFail(String msg) { print("onAccountSwitchFail " + msg); }
            public void onAntiAddictionQueryNoCertification(String msg) { print("onAntiAddictionQueryNoCertification " + msg); }
            public void onAntiAddictionQueryAdult(String msg) { print("onAntiAddictionQueryAdult " + msg); }
            public void onAntiAddictionQueryNoAdult(String msg) { print("onAntiAddictionQueryNoAdult " + msg); }
        }));
        // The order is fixed: price "6" for 60 coins of product gold60, zone 1, game user 1001,
        // and every value is passed as a string.
        addButton(screen, "Pay", v -> {
            ProductInfo product = new ProductInfo();
            product.setPrice("6");
            product.setProductId("gold60");
            product.setProductName("60 gold");
            product.setCoinNum("60");
            product.setZoneId("1");
            product.setGameUserId("1001");
            product.setRoleUserName("hero");
            sdk.pay(product, new PayListener() {
                public void onPaySuccess(String msg) { print("onPaySuccess " + msg); }
                public void onPayCancel(String msg) { print("onPayCancel " + msg); }
                public void onPayFail(String msg) { print("onPayFail " + msg); }
            });
        });
        // The link and picture point at the local machine, and only one of the two listener
        // methods is expected to print.
        addButton(screen, "Share", v -> {
            ShareInfo info = new ShareInfo();
            info.setCaption("My game");
            info.setDescription("Come and play");
            info.setLink("http://127.0.0.1/game");
            info.setPictureUrl("http://127.0.0.1/game.png");
            sdk.share(info, new ShareListener() {
                public void onShareSuccess(String msg) { print("onShareSuccess " + msg); }
                public void onShareFail(String msg) { print("onShareFail " + msg); }
            });
        });
        addButton(screen, "Friends", v -> sdk.getFriendsInfo(new GetFriendsInfoListener() {
            public void onGetFriendsInfoSuccess(String msg) { print("onGetFriendsInfoSuccess " + msg); }
            public void onGetFriendsInfoFail(String msg) { print("onGetFriendsInfoFail " + msg); }
        }));
        addButton(screen, "Invite", v -> sdk.invite("Play with me", new InviteListener() {
            public void onInviteSuccess(String msg) { print("onInviteSuccess " + msg); }
            public void onInviteFail(String msg) { print("onInviteFail " + msg); }
        }));
        addButton(screen, "Push", v -> sdk.startPush(new PushListener() {
            public void onPushInitSuccess(String msg) { print("onPushInitSuccess " + msg); }
            public void onPushInitFail(String msg) { print("onPushInitFail " + msg); }
        }));
        addButton(screen, "Exit", v -> sdk.exit(new ExitListener() {
            public void onGameExit() { print("onGameExit"); }
            public void onSdkExit() { print("onSdkExit"); }
        }));
        // The layout is in place before init runs; init's outcome shows only through its listener,
        // as an onInitSuccess or onInitFail line.
        setContentView(screen);

        // The first and third arguments are the class's keys, which ExampleHost also gives the
        // stub server; the second is a fixed secret string.
        sdk.init(this, APP_KEY, "example-secret", PRIVATE_KEY, new InitListener() {
            public void onInitSuccess(String msg) { print("onInitSuccess " + msg); }
            public void onInitFail(String msg) { print("onInitFail " + msg); }
        });
    }

    /**
     * Each button gets only its text and click listener; that text is what ExampleHost matches a
     * typed line against.
     */
    private void addButton(LinearLayout screen, String text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(click);
        screen.addView(button);
    }

    /**
     * Each hook calls super first and then the SDK method for the same event, so the SDK sees an
     * event only after the activity has handled it.
     */
    @Override protected void onStart() { super.onStart(); sdk.onStart(); }
    @Override protected void onResume() { super.onResume(); sdk.onResume(); }
    @Override protected void onPause() { super.onPause(); sdk.onPause(); }
    @Override protected void onStop() { super.onStop(); sdk.onStop(); }
    @Override protected void onRestart() { super.onRestart(); sdk.onRestart(); }
    @Override protected void onDestroy() { super.onDestroy(); sdk.onDestory(); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); sdk.onNewIntent(intent); }
    @Override public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); sdk.onWindowFocusChanged(hasFocus); }
    /**
     * Every activity result is handed to the SDK with its request code, result code and data
     * unchanged, whatever activity produced it.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
