/*
 * Simulates a user-login plugin for testing, backed by the DebugWrapper singleton, which holds the
 * login state and answers user-ID and version queries. Construction schedules DebugWrapper.initSDK
 * on the main thread, passing this adapter and a callback. Outcomes flow through actionResult,
 * which posts UserWrapper.onActionResult to the main thread. Several calls show RSDKChecker
 * messages that name the invoked interface, and exit asks for confirmation in a dialog. Logging
 * depends on Wrapper.isDebugMode(), not on setDebugMode.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 用户登录接口Wrapper类
 */
public class UserDebug implements InterfaceUser {
    private static final String LOG_TAG = "UserDebug";
    private Context mContext = null;
    /**
     * Set only to this. It is kept so that anonymous runnables can hand the outer instance to
     * UserWrapper.
     */
    private InterfaceUser mAdapter = null;

    public UserDebug(Context context) {
        mContext = context;
        mAdapter = this;
        // Wrapper.getDeveloperInfo() must be non-null, because configDeveloperInfo calls
        // toString() on it.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the SDK's result code with 1 for failure and 0 for success, keeping
                // only msg.
                ILoginCallback mLoginCallback = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        actionResult(1, msg);
                    }

                    @Override
                    public void onSuccessed(int code, String msg) {
                        actionResult(0, msg);
                    }
                };

                if (!DebugWrapper.getInstance().initSDK(mContext, curCPInfo, mAdapter, mLoginCallback)) {
                    // A false return from initSDK also reports code 1, on top of anything the
                    // callback reports.
                    actionResult(1, "initSDK false");
                }
            }
        });
    }

    protected void LogD(String msg) {
        // Silent unless Wrapper.isDebugMode() is true. A Log.d failure is caught and sent to LogE.
        if (Wrapper.isDebugMode()) {
            try {
                Log.d(LOG_TAG, msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        // This notice is shown before the login check, so it appears even when nobody is logged
        // in. When not logged in, only the second message is shown and no result callback fires.
        RSDKChecker.showErrorMessage("调用RSDK注销账号接口");
        if (isLogined()) {
            DebugWrapper.getInstance().setLogined(false);
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    actionResult(15, "ACCOUNTSWITCH_SUCCESS");
                }
            });
        } else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    public void actionResult(final int code, final String msg) {
        LogD("actionResult( " + code + ", " + msg + ") invoked!");
        // Posts the forward to the main thread, which is why code and msg are final: the runnable
        // captures them.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onActionResult(mAdapter, code, msg);
            }
        });
    }

    public void antiAddictionQuery() {
        LogD("antiAddictionQuery() invoked!");
        // Code 36 with an empty message is reported only when logged in.
        if (isLogined()) {
            actionResult(36, "");
        } else {
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("退出");
                // The result comes only from the dialog. Confirming reports code 12; cancelling
                // only logs, and closing the dialog any other way reports nothing.
                dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定
                        actionResult(12, "");
                    }
                });
                dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消
                        LogD("exit cancel");
                    }
                });
                dialog.show();
            }
        });
    }


    @Override
    public String getLoginUserType() {
        LogD("getLoginUserType() invoked!");
        return DebugWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        // Passes the runtime class's simple name, so a subclass would pass its own name instead.
        return DebugWrapper.getInstance().getPluginId(this.getClass().getSimpleName());
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    @Override
    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDWithPrefix();
    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK隐藏浮窗接口");
        // Schedules an empty runnable. No toolbar state changes and no callback is sent.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String strMethod) {
        LogD("isSupportFunction(" + strMethod + ") invoked!");
        boolean result = false;
        // Same name-only match as in UserBDYouxi, over this class's public methods.
        Method[] methods = UserDebug.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(strMethod)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // Starts login on the caller's thread. Both outcomes pass the code and message through
        // actionResult unchanged.
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {

            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }
        });
    }

    public void logout() {
        LogD("logout() invoked!");
        // Does not clear DebugWrapper's login flag, unlike accountSwitch; it only reports code 7.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                actionResult(7, "登出成功");
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        // debug is ignored apart from being logged.
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        // gameUserInfo is not read.
        LogD("setGameUserInfo() invoked");
    }

    public void showToolBar(int place) {
        // place is not used. After the notice, only an empty runnable is scheduled.
        LogD("showToolBar(" + place + ") invoked!");
        RSDKChecker.showErrorMessage("调用RSDK显示浮窗接口");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
