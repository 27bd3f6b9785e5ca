/*
 * Adapts the Baidu game SDK, through BDYouxiWrapper, to the user interface. Construction stores
 * the activity and this instance in static fields, then schedules SDK initialisation on the main
 * thread. Login, account switching and toolbar handling also run on the main thread. They report
 * outcomes through the static actionResult, which forwards to UserWrapper.onActionResult with the
 * most recently constructed instance. Login requires initialisation to have finished, and the
 * toolbar is shown only when the SDK is both initialised and logged in. User-ID and login-state
 * queries are read straight from BDYouxiWrapper.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 百度游戏用户系统接口实现类
 */
public class UserBDYouxi implements InterfaceUser {
    private static Activity mActivity = null;
    /**
     * Both fields are static, so a second construction overwrites them, and later callbacks report
     * through the newest instance.
     */
    private static InterfaceUser mUserInterface = null;
    private static final String LOG_TAG = "UserBDYouxi";
    /**
     * Changed only by setDebugMode, so LogD stays silent during the constructor's logging.
     */
    private static boolean mDebug = false;

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     * Wrapper.getDeveloperInfo() must be non-null, because configDeveloperInfo calls toString() on
     * it.
     */
    public UserBDYouxi(Context context) {
        mActivity = ((Activity) context);
        mUserInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private static void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * Static so that the anonymous callbacks and runnables can report without holding an instance.
     */
    public static void actionResult(int code, String msg) {
        LogD("actionResult code=" + code + " msg=" + msg);
        UserWrapper.onActionResult(mUserInterface, code, msg);
    }

    /**
     * Initialisation is posted to the main thread, so the constructor can return before
     * BDYouxiWrapper.isInited() turns true. The callback replaces the SDK's own code with 1 for
     * failure and 0 for success, keeping only msg.
     */
    private void configDeveloperInfo(final Hashtable<String, String> initConfig) {
        LogD("initDeveloperInfo invoked " + initConfig.toString());
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ILoginCallback mILoginCallback = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        UserBDYouxi.actionResult(1, msg);
                    }

                    @Override
                    public void onSuccessed(int code, String msg) {
                        UserBDYouxi.actionResult(0, msg);
                    }
                };
                // A false return from initSDK reports code 1 on its own, apart from the callback.
                if (!BDYouxiWrapper.initSDK(mActivity, initConfig, mILoginCallback)) {
                    UserBDYouxi.actionResult(1, "BDYouxiWrapper.initSDK false");
                }
            }
        });
    }

    public void destroy() {
    }

    public void exit() {
        BDYouxiWrapper.exit();
    }

    @Override
    public String getPluginId() {
        return BDYouxiWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return BDYouxiWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return BDYouxiWrapper.getSDKVersion();
    }

    @Override
    public String getUserID() {
        return BDYouxiWrapper.getUserID();
    }

    @Override
    public boolean isLogined() {
        return BDYouxiWrapper.isLogined();
    }

    @Override
    public boolean isSupportFunction(String apiName) {
        // Matches apiName against every public method name, including inherited ones, so
        // "toString" also returns true. Parameter lists are ignored, and a null apiName yields
        // false.
        boolean bContains = false;
        Method[] allMethods = UserBDYouxi.class.getMethods();
        for (int i = 0; i < allMethods.length; i++) {
            if (allMethods[i].getName().equals(apiName)) {
                bContains = true;
                break;
            }
        }
        return bContains;
    }

    @Override
    public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If initialisation has not finished yet, code 5 is reported at once instead of
                // waiting for it.
                if (!BDYouxiWrapper.isInited()) {
                    actionResult(5, "initSDK fail!");
                } else {
                    // Unlike the init callback, the SDK's code and message are passed through
                    // unchanged. On success the toolbar is requested before the result is
                    // reported.
                    BDYouxiWrapper.userLogin(mActivity, new ILoginCallback() {
                        public void onFailed(int code, String msg) {
                            actionResult(code, msg);
                        }

                        public void onSuccessed(int code, String msg) {
                            showToolBar(0);
                            actionResult(code, msg);
                        }
                    });
                }
            }
        });
    }

    public void accountSwitch() {
        LogD("accountSwitch ");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Order within the runnable: hide the toolbar, log out through BDGameSDK, clear
                // the wrapper's login flag, then report code 15 with an empty message.
                hideToolBar();
                BDGameSDK.logout();
                BDYouxiWrapper.setLogined(false);
                actionResult(15, "");
            }
        });
    }

    @Override
    public void setGameUserInfo(GameUserInfo userInfo) {
        // Prints to standard output regardless of the debug flag, and nothing is forwarded to the
        // SDK.
        System.out.println("setGameUserInfo-->"+userInfo);
    }

    public void showToolBar(int type) {
        // 显示百度账户浮标
        LogD("show Baidu game ToolBar ");
        // The checks run on the calling thread and the type argument is unused. Not initialised
        // reports code 1; not logged in reports code 5.
        if (!BDYouxiWrapper.isInited()) {
            UserWrapper.onActionResult(mUserInterface, 1, "sdk init fail");
        } else if (!BDYouxiWrapper.isLogined()) {
            UserWrapper.onActionResult(mUserInterface, 5, "sdk login fail");
        } else {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Skips showing when the wrapper already reports the toolbar as shown.
                    if (!BDYouxiWrapper.ismIsToolBar()) {
                        BDYouxiWrapper.showToolBar();
                    }
                }
            });
        }
    }

    public void hideToolBar() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Closes only when the wrapper reports the toolbar as shown. No result callback is
                // sent either way.
                if (BDYouxiWrapper.ismIsToolBar()) {
                    BDYouxiWrapper.closeToolBar();
                }
            }
        });
    }

    @Override
    public String getUserIDPrefix() {
        return BDYouxiWrapper.getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        return BDYouxiWrapper.getUserIDWithPrefix();
    }

    @Override
    public String getLoginUserType() {
        return BDYouxiWrapper.getLoginUserType();
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        mDebug = isDebug;
        // Sets both this class's LogD flag and the wrapper's flag.
        BDYouxiWrapper.setDebugMode(mDebug);
    }
}
