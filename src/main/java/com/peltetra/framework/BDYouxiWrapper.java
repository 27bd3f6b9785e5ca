/*
 * Adapts BDGameSDK to the framework's login and lifecycle callbacks, keeping all state in static
 * fields. initSDK reads app credentials and the auth server URL from cpInfo, sets orientation and
 * domain, hooks activity lifecycle events into PluginWrapper, and starts BDGameSDK.init. userLogin
 * runs the SDK login. On success it copies the SDK uid and token into the r_ fields, which
 * getAccessToken sends to the auth server, and the server's reply sets sIsLogined, the user ID
 * prefix, the type and the ID. Account-switch and session-expiry listeners are registered only
 * after a successful SDK login and report through UserBDYouxi.actionResult. exit uses acAdPage, so
 * initSDK must have got as far as setActivityCallback first.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.peltetra.Util.SdkHttpListener;

import org.json.JSONObject;

import java.util.Hashtable;

public class BDYouxiWrapper {
    private static final String SDK_SERVER_NAME ="BDYouxi"; //baidu-youxi的渠道标
    private static final String PLUGIN_ID ="110000";    //baidu-youxi的plugin标识
    private static final String PLUGIN_VERSION = "2.0.4_3.6.3"; //baidu-youxi的plugin版本号
    private static final String SDK_VERSION = "363";   //baidu-youxi的SDK版本号
    /**
     * Created lazily on the first setAccoutSwitch call and reused for every later login.
     */
    private static ILoginCallback mAccontSwitchListener = null;
    /**
     * Set by initSDK and replaced by each userLogin, so SDK calls, lifecycle hooks and exit act on
     * whichever activity was stored last.
     */
    private static Activity mActivity = null;
    private static boolean mDebug = false;
    /**
     * Set to true before BDGameSDK.init is called, and reset to false only if the init response
     * reports a nonzero code.
     */
    private static boolean mIsInited = false;
    private static boolean mIsToolBar = false;
    private static boolean sIsLogined = false;
    /**
     * Stays null until a server login reply carries a non-empty pid, and keeps an earlier login's
     * value otherwise.
     */
    private static String mUserId = null;
    private static String userIDPrefix = "";
    private static String userType = "";
    private static String mAuthLoginServer = null;
    /**
     * Holds the callback from the latest userLogin; switch events are forwarded only while this is
     * non-null.
     */
    private static ILoginCallback mILoginCallback = null;
    private static ActivityAnalytics mActivityAnalytics;
    private static ActivityAdPage acAdPage;

    /**
     * These r_ fields are sent to the auth server as one JSON payload; userLogin fills r_pid,
     * r_token and r_ext1, and the rest keep their defaults.
     */
    private static String r_sdkserver_name = SDK_SERVER_NAME;  //渠道名称,与渠道标一致
    private static String r_token=""; //token
    private static String r_refresh_token = "";  //刷新token
    private static String r_pid = "";   //账号id
    private static String r_nickname = "";  //昵称
    private static String r_userType = "1";  //用户类型，默认:1
    private static String r_customData = ""; //渠道自定义扩展字段
    private static String r_login_time = ""; //登录时间戳
    private static String r_sign = ""; //签名
    private static String r_platform_sdk_data = ""; //平台sdk信息
    private static String r_ext1 = "";    //用于记录渠道SDK版本信息
    private static String r_ext2 = "";  //预留
    private static String r_ext3 = "";  //预留

	public static String getSDKServerName() {
        return SDK_SERVER_NAME;
    }

	/**
	 * Plain concatenation: prefix "bd_" and ID "123" give "bd_123"; before any login mUserId is
	 * null, so the ID part renders as the text "null".
	 */
	public static String getUserIDWithPrefix(){
		return getUserIDPrefix()+getUserID();
	}
	public static String getUserIDPrefix() {
		return userIDPrefix;
	}

	public static void setUserIDPrefix(String theUserIDPrefix) {
		userIDPrefix = theUserIDPrefix;
	}
	
	public static String getLoginUserType(){
		return userType;
	}

    private static void LogD(String msg) {
        Log.d("BDYouxiWrapper", msg);
    }

    private static void LogE(String msg, Exception e) {
        Log.e("BDYouxiWrapper", msg, e);
        e.printStackTrace();
    }

    /**
     * 向应用服务器请求token数据
     * 如果有就走callback.onSuccessed
     * 失败则走callback.onFailed
     *
     */
    private static void getAccessToken(Context context,final ILoginCallback loginCallback) {
        // Hashtable throws NullPointerException on a null value, so mAuthLoginServer must already
        // have been set by initSDK.
        Hashtable<String, String> getAccessInfo = new Hashtable<String, String>();
        getAccessInfo.put("server_url", mAuthLoginServer);
        JSONObject jsonData = UserWrapper.formatLoginRequestData(
                r_sdkserver_name,
                r_token,
                r_refresh_token,
                r_pid,
                r_nickname,
                r_userType,
                r_customData,
                r_login_time,
                r_sign,
                r_platform_sdk_data,
                r_ext1,
                r_ext2,
                r_ext3
        );
        getAccessInfo.put("rsdk_param", jsonData.toString());
        UserWrapper.getAccessToken(context,getAccessInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String jsonstr) {
                // A null result is treated as a rejected verification and reported as code 5.
                LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(jsonstr, loginCallback);
                if(info != null){
                    sIsLogined = true;
                    setUserIDPrefix(info.pid_prefix);
                    userType = info.user_type;
                    // The pid replaces mUserId only when non-empty, so an empty pid in the reply
                    // leaves the previous ID in place.
                    if ((info.pid != null) && (!info.pid.equals("")) && (!info.pid.isEmpty())) {
                        mUserId = info.pid;
                    }
                    loginCallback.onSuccessed(
                            2,
                            info.toString()
                    );
                }
                else{
                    sIsLogined = false;
                    loginCallback.onFailed(
                            5,
                            "login fail"
                    );
                }
            }

            // A transport error takes the same failure path as a rejected reply: code 5 with
            // sIsLogined cleared.
            public void onError() {
                LogD("getAccessToken onError");
                sIsLogined = false;
                loginCallback.onFailed(
                        5,
                        "getAccessToken onError"
                );
            }
        });
    }

    public static String getPluginId() {
        return PLUGIN_ID;
    }

    public static String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getUserID() {
        return mUserId;
    }

	public static boolean ismIsToolBar() {
		return mIsToolBar;
	}

	public static void setmIsToolBar(boolean mIsToolBar) {
		BDYouxiWrapper.mIsToolBar = mIsToolBar;
	}

	public static boolean initSDK(Activity activity,Hashtable<String, String> cpInfo,final ILoginCallback callback) {
        // Repeat calls return true at once, without reading cpInfo again or using the new
        // callback.
        if(mIsInited == true)
            return true;

		mActivity = activity;
        String baiduGameAppId = cpInfo.get("BaiduGameAppId");
        String baiduGameAppKey = cpInfo.get("BaiduGameAppKey");
        String duokuGameAppId = cpInfo.get("BaiduDKGameAppId");
        String duokuGameAppKey = cpInfo.get("BaiduDKGameAppKey");
        mAuthLoginServer = cpInfo.get("oauthLoginServer");
        // The Baidu ID, key, auth server and callback are required, while the DK pair is optional;
        // on failure code 0 is reported only if a callback exists.
        if(baiduGameAppId == null || baiduGameAppId.equals("") ||
                baiduGameAppKey == null || baiduGameAppKey.equals("") ||
                mAuthLoginServer == null || mAuthLoginServer.equals("") ||
                callback == null)
        {
            String logMsg = "DeveloperInfo something is null.";
            Log.e("BaiduGame", logMsg);
            if (callback != null) {
                callback.onFailed(
                        0,
                        "INIT_FAIL " + logMsg
                );
            }
            return false;
        }

        if(duokuGameAppId != null && !duokuGameAppId.equals("") && duokuGameAppKey != null && !duokuGameAppKey.equals(""))
        {
            setDuoKuSDK(duokuGameAppId,duokuGameAppKey);
        }
        String baiduGameOrientation=cpInfo.get("BaiduGameOrientation");//横屏配置，如果为portrait则设置为竖屏，其他情况下设置默认为横屏
        String baiduDebugMode=cpInfo.get("BDDebugMode");//对接调试模式，如果配置为true，则为对接测试环境，默认为线上环境
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        // A non-numeric app ID makes Integer.parseInt throw out of initSDK; mIsInited is still
        // false at that point, so a later call retries.
        mBDGameSDKSetting.setAppID(Integer.parseInt(baiduGameAppId));
        mBDGameSDKSetting.setAppKey(baiduGameAppKey);
        // Only the exact string "portrait" selects portrait; null or any other value gives
        // landscape.
        if("portrait".equals(baiduGameOrientation)){
        	mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }else{
        	mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);        	
        }
        if(baiduDebugMode!=null && baiduDebugMode.equals("true")){
        	mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);  
        }else{
        	mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);  
        }
        
        // Must follow the mActivity assignment, because the analytics and ad page objects are
        // built from it.
        setActivityCallback(); //设置游戏盒子平台监听器
        mIsInited = true;
        BDGameSDK.init(mActivity, mBDGameSDKSetting, new IResponse<Void>(){
        @Override
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
        	String codeStr = "";
            switch(resultCode){
	            // Code 0 reports success with code 0 and then asks for announcement info; every
	            // other code reports failure with code 1.
	            case 0:
	            	mIsInited = true;
	            	codeStr = "INIT_SUCCESS";
	            	callback.onSuccessed(0,codeStr);
	            	BDGameSDK.getAnnouncementInfo(mActivity);
	                break;
	            default:
	            	mIsInited = false;
	            	codeStr = "INIT_FAIL";
	            	callback.onFailed(1,codeStr);
	                break;
            }
        }                   
        });
		// Returns true unless the init response has already arrived and reported failure.
		return mIsInited;
	}

	public static boolean isInited() {
	    return mIsInited;
	}

	public static boolean isLogined() {
        return sIsLogined;
    }

    /**
     * Returns false when there is no active network or when the lookup throws.
     */
    public static boolean networkReachable(Context context) {
        boolean ret = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if(info != null) {
                ret = info.isAvailable();
            }
        } catch (Exception e) {
            LogE("netWork error", e);
        }
        return ret;
    }

    private static void setAccoutSwitch() {
        LogD("setAccoutSwitch");
        if(mAccontSwitchListener == null){
            mAccontSwitchListener = new ILoginCallback(){
                public void onFailed(int resultCode, String data) {
                    UserBDYouxi.actionResult(resultCode, data);
                }

                @Override
                public void onSuccessed(final int resultCode, String data) {
                    System.out.println("\n<-switch success->");
                    UserBDYouxi.actionResult(resultCode, data);

                }
            };
        }
        // A new SDK listener is registered on every successful login, while the forwarding
        // callback above is the same object each time.
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Switch events are dropped until userLogin has stored a callback.
                if (mAccontSwitchListener != null && mILoginCallback != null) {
                    String msg = null;
                    switch (resultCode) {
                        case 0: //换号成功
                            msg = "ACCOUNTSWITCH SUCCESS";
                            mAccontSwitchListener.onSuccessed(15, msg);
                            LogD("切换账号 LOGIN_SUCCESS");
                            // Cleared after code 15 is reported, so isLogined reads false until a
                            // later server verification sets it again.
                            sIsLogined = false;
                            break;
                        default:
                            msg = "ACCOUNTSWITCH FAIL";
                            mAccontSwitchListener.onFailed(16, msg);
                            break;
                    }
                }
            }
        });

    }

    

    private static void setActivityCallback() {
		mActivityAnalytics = new ActivityAnalytics(mActivity);
		// Closing the ad page reports code 11 through UserBDYouxi.actionResult.
		acAdPage = new ActivityAdPage(mActivity, new ActivityAdPage.Listener() {
			@Override
			public void onClose() {
				UserBDYouxi.actionResult(11, "action pause page");
			}
		});
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			
			@Override
			public void onSaveInstanceState(Bundle outState) {
				
			}
			
			@Override
			public void onResume() {		
				Log.d("BDYouxiWrapper", "onResume");
				mActivityAnalytics.onResume();
				acAdPage.onResume();
				BDGameSDK.onResume(mActivity);
			}
					
			@Override
			public void onRestart() {
				
			}
			
			@Override
			public void onPause() {
				mActivityAnalytics.onPause();
				acAdPage.onPause();
				BDGameSDK.onPause(mActivity); // 游戏暂停
			}
			
			@Override
			public void onNewIntent(Intent intent) {
				
			}
			
			@Override
			public void onDestroy() {
				
			}
			
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				
			}
			
			@Override
			public void onBackPressed() {
			
			}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				
			}
			
			@Override
			public void onCreate(Bundle savedInstanceState) {
				
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onStop() {
				Log.d("BDYouxiWrapper", "onStop");
				acAdPage.onStop();
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}
		});
	}
	
    public static void setDebugMode(boolean isDebug) {
        mDebug = isDebug;
    }
    
    private static void setDuoKuSDK(String dkAppId, String dkAppKey)
    {
        LogD("setDuoKuSDK dkAppId=" + dkAppId + " dkAppKey" + dkAppKey);
        // Applies the DK setting only when both values are non-empty; initSDK checks the same
        // condition before calling.
        if (dkAppId != null
                && dkAppId.length() > 0
                && dkAppKey != null
                && dkAppKey.length() > 0)
        {
            BDGameSDK.oldDKSdkSetting(dkAppId, dkAppKey);
        }
    }
    
    public static void setLogined(boolean isEnter) {
        sIsLogined = isEnter;
    }

    private static void setSessionInvalid() {
        LogD("setSessionInvalid");

        // Only result code 0 is handled; it clears the login flag and reports code 7, and other
        // codes are ignored.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                String msg = null;
                switch (resultCode) {
                    case 0: //session过期，需重新登录帐号
                        msg = "SESSION_INVALID";
                        setLogined(false);
                        LogD("SESSION_INVALID:" + resultDesc);
                        UserBDYouxi.actionResult(7, msg);
                        break;
                }
            }
        });
    }
    
  //登陆功能接口
    public static void userLogin(final Activity theParentActivity,
	    ILoginCallback loginCallback) {
	// Both are stored statically, so the switch listener and later SDK calls use the most recent
	// activity and callback.
	mActivity = theParentActivity;
	mILoginCallback = loginCallback;
	
	BDGameSDK.login(new IResponse<Void>() {
	    @Override
	    public void onResponse(int resultCode, String resultDesc,
		    Void extraData) {
		LogD("login resultCode:" + resultCode + " resultDesc:" + resultDesc);
		 if(mILoginCallback != null){
                switch (resultCode) {
                case 0:
                    // The uid and token must be copied into r_pid and r_token before
                    // getAccessToken reads them to build the request.
                    r_pid = BDGameSDK.getLoginUid();
                    r_token = BDGameSDK.getLoginAccessToken();

                    r_ext1 = getSDKVersion();
                    // 拿到数据后向应用服务器验证身份，应用服务器返回成功后调用LOGIN_SUCCESS；失败则调用LOGIN_FAIL表示登录失败。
                    getAccessToken(theParentActivity,mILoginCallback);
                    // 设置切换账号监听
                    setAccoutSwitch();
                    // 设置session过期监听
                    setSessionInvalid();

                    break;
                // Cancel (-20) is reported as code 6; any other failure is reported as code 5 with
                // the SDK's description.
                case -20: //登录取消
                    sIsLogined = false;
                    mILoginCallback.onFailed(6, "login cancel");
                    break;
                default: //登录失败
                    sIsLogined = false;
                    mILoginCallback.onFailed(5, resultDesc);
                    break;
                }
		 }
	    }
	});
    }

	public static void showToolBar() {
		//显示悬浮窗
        BDGameSDK.showFloatView(mActivity);
        // mIsToolBar only tracks the last show or close call made through this class.
        mIsToolBar = true;
	}

	public static void closeToolBar() {
		//隐藏悬浮窗
		BDGameSDK.closeFloatView(mActivity);
		mIsToolBar = false;
	}

	public static void exit() {
		// 这里是游戏主动显示百度退出框，退出游戏
        BDGameSDK.gameExit(mActivity, new OnGameExitListener() {
            @Override
            public void onGameExit() {
            	//关闭悬浮窗
            	BDGameSDK.closeFloatView(mActivity);

            	acAdPage.onDestroy();
                //游戏退出时，CP需要退出游戏或者做其他处理
                mActivity.finish();
                System.exit(0);
            }
        });
	}

}
