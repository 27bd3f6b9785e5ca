// Stand-in for the Baidu game SDK's BDGameSDK (sign-in and billing), for builds and tests without it.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Signs a player in with a made-up uid and access token, and answers a payment "unpaid" unless a
 * test has set another result. Every answer is posted to the main looper, as the SDK answers later.
 * What the SDK is told is kept in the public fields below.
 */
public class BDGameSDK {
    /** Pay answer while no test has set another: the SDK's "unpaid" failure. */
    private static final int PAY_UNPAID = -31;

    public static boolean floatViewShown = false;
    public static boolean exitAsked = false;
    public static PayOrderInfo lastPayOrder = null;

    private static int sPayResultCode = PAY_UNPAID;
    private static String sPayResultDesc = "unpaid";
    private static int sLoginCount = 0;
    private static String sLoginUid = null;
    private static String sLoginAccessToken = null;

    public static void initApplication(Application application) {
        // Nothing to set up for the application here.
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> listener) {
        answer(listener, 0, "init success", null);
    }

    public static void getAnnouncementInfo(Activity activity) {
        // There are no announcements to show.
    }

    /**
     * Each login signs in a new account: a fresh uid and access token.
     */
    public static void login(IResponse<Void> listener) {
        sLoginCount++;
        sLoginUid = String.valueOf(100000 + sLoginCount);
        sLoginAccessToken = UUID.randomUUID().toString().replace("-", "");
        answer(listener, 0, "login success", null);
    }

    public static void logout() {
        sLoginUid = null;
        sLoginAccessToken = null;
    }

    public static String getLoginUid() {
        return sLoginUid;
    }

    public static String getLoginAccessToken() {
        return sLoginAccessToken;
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        // There is no floating window here to switch accounts from.
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        // Sessions made here do not expire.
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    /**
     * Asks the player in a dialog; only the confirm button exits the game.
     */
    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        exitAsked = true;
        new AlertDialog.Builder(activity).setTitle("退出游戏")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onGameExit();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public static void oldDKSdkSetting(String appId, String appKey) {
        // The old DuoKu setting needs nothing here.
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void pay(PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> listener) {
        lastPayOrder = orderInfo;
        answer(listener, sPayResultCode, sPayResultDesc, orderInfo);
    }

    /**
     * For tests only: the result that later payments answer.
     */
    public static void setPayResult(int code, String desc) {
        sPayResultCode = code;
        sPayResultDesc = desc;
    }

    private static <T> void answer(final IResponse<T> listener, final int code, final String desc, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(code, desc, data);
            }
        });
    }
}
