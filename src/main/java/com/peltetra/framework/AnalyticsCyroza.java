/*
 * Connects the game's analytics calls to PTPlatform. The constructor registers activity lifecycle
 * forwarding, then starts platform initialisation. When the app both targets and runs on Android
 * 6.0 or later, initialisation can wait on a READ_PHONE_STATE permission request. A view-less
 * MyFragment added to the host activity drives that request: its result callback either
 * initialises the platform, asks once more, or shows a retry/cancel dialog. logEvent turns three
 * event ids into user or BI reports, caching the game user and server ids from a login so
 * heartbeat reports can reuse them.
 */
package com.peltetra.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cyroza.engine.PTPlatform;
import com.cyroza.manager.AnalyticsManager;
import com.peltetra.framework.java.RSDK;

import java.util.Hashtable;

public class AnalyticsCyroza implements InterfaceAnalytics{
    private static final String LOG_TAG = "AnalyticsCyroza";
    private Context mContext;
    private Boolean  mIsInit;
    /**
     * Set only by a completed_login event and null before one; heartBeat sends it together with
     * mServerId.
     */
    private String mGameUserId;
    private String mServerId;

    /**
     * On a target and device of API 23 or higher the context is cast to Activity to reach its
     * fragment manager, so it must be an Activity there.
     */
    public AnalyticsCyroza(Context  context) {
        Log.d(LOG_TAG, "AnalyticsCyroza() ivoked!");
        mContext = context;

        int version = mContext.getApplicationInfo().targetSdkVersion;
        Log.d(LOG_TAG, "target sdk version ==== " + version);

        // Lifecycle forwarding is registered before any initialisation path is chosen, so it is in
        // place whichever branch runs.
        setActivityCallback();

        // Example: target 22 on any device initialises at once; target 23 on an API 22 device also
        // initialises at once; target 23 on an API 23+ device goes through the permission check
        // and fragment.
        if(version < Build.VERSION_CODES.M){
        	Log.d(LOG_TAG, "target sdk version < 23");
        	this.initSDK();
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.initSDK();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Initialises straight away if the permission is already held. The fragment is
                // still added, but its onAttach requests nothing when the permission is granted.
                if (this.checkerPermission()) {
                    this.initSDK();
                }
                android.app.FragmentManager manager = ((Activity) mContext).getFragmentManager();
                android.app.FragmentTransaction transaction = manager.beginTransaction();
                MyFragment fragment = new MyFragment();
                // The fragment has no view and is tagged "990". Committing the transaction
                // attaches it to the activity, which runs its onAttach permission check.
                transaction.add(fragment, "990");
                transaction.commit();
            }
        }
    }

    /**
     * 执行 SDK 初始化操作
     */
    private void initSDK() {
        // The callback only logs: code 0 as success, any other code as failure. No init state is
        // stored in this class.
        PTPlatform.init(mContext, new PTPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(int code) {
                switch (code) {
                    case 0:
                        Log.d(LOG_TAG, "AnalyticspttrackSDK init success");
                        break;
                    default:
                        Log.d(LOG_TAG, "AnalyticspttrackSDK init fail");
                        break;
                }
            }
        });
    }

    private void setActivityCallback(){
        // Of all the lifecycle hooks, only onResume and onStop reach PTPlatform. The rest are left
        // empty.
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {
                PTPlatform.getInstance().onActivityResume();
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onStop() {
                PTPlatform.getInstance().onActivityStop();
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }
        });
    }

    @Override
    public void startSession() {}

    @Override
    public void stopSession() {}

    @Override
    public void setSessionContinueMillis(int sessionContinueMillis) {}

    @Override
    public void setCaptureUncaughtException(boolean enabled) {}

    @Override
    public void setDebugMode(boolean enabled) {}

    @Override
    public void logError(String errorId, String message) {}

    @Override
    public void logEvent(String eventId) {}

    /**
     * Log events with parameters (Hashtable<String, String>).
     */
    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
        Log.d(LOG_TAG, "logEvent( " + eventId + ", " + paramMap + " ) invoked!");
        // eventId must be non-null because equals is called on it. For completed_login and
        // tutorial_step paramMap must be non-null too. Ids other than the three checked here are
        // ignored.
        if (eventId.equals("completed_login")) {
        	// These two ids are cached so later heartbeat events, which read nothing from
        	// paramMap, can report the same user and server.
        	mGameUserId = paramMap.get("game_user_id");
        	mServerId = paramMap.get("server_id");

            AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
            gameUserInfo.gameUserName = paramMap.get("game_user_name");
            gameUserInfo.gameUserId = paramMap.get("game_user_id");
            gameUserInfo.serverId = paramMap.get("server_id");
            gameUserInfo.userId = paramMap.get("platform_user_id");
            gameUserInfo.registTime = paramMap.get("timestamp");
            gameUserInfo.channelId = paramMap.get("channel");


            // The login data goes to analyticsUser with type 0. Keys missing from paramMap leave
            // the matching fields null.
            PTPlatform.getInstance().getAnalyticsManager().analyticsUser(0, gameUserInfo);

        } else if (eventId.equals("tutorial_step")){
            AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
            gameUserInfo.gameUserId = paramMap.get("game_user_id");
            gameUserInfo.channelId = paramMap.get("channel");
            gameUserInfo.serverId = paramMap.get("server_id");
            // num_items wins when present and non-empty, otherwise step is used. Example:
            // {num_items:"3", step:"5"} sends "3", while {num_items:"", step:"5"} sends "5".
            if(paramMap.get("num_items") != null && !"".equals(paramMap.get("num_items"))){
                gameUserInfo.firstexperienceStep = paramMap.get("num_items");
                Log.d(LOG_TAG, "old step ---> " + gameUserInfo.firstexperienceStep);
            }else{
                gameUserInfo.firstexperienceStep = paramMap.get("step");
                Log.d(LOG_TAG, "new step ---> " + gameUserInfo.firstexperienceStep);
            }
            // Tutorial progress is sent as BI report type 11; heartbeats use type 12.
            PTPlatform.getInstance().getAnalyticsManager().analyticsBI(11, gameUserInfo);
        } else if (eventId.equals("heartbeat")){
            heartBeat();
        }
    }

    /**
     * 心跳上报
     */
    private void heartBeat()
    {
    	// Built from state cached by the last completed_login, so both ids are null if no login
    	// was logged yet. The channel comes from RSDK rather than the event.
    	AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
    	gameUserInfo.gameUserId = mGameUserId;
    	gameUserInfo.channelId = RSDK.getSubAppId();
    	gameUserInfo.serverId = mServerId;
        PTPlatform.getInstance().getAnalyticsManager().analyticsBI(12, gameUserInfo);
    }

    @Override
    public void logTimedEventBegin(String eventId){}

    @Override
    public void logTimedEventEnd(String eventId){}

    @Override
    public String getSDKVersion(){
        // Returns null, as does getPluginVersion, so callers must handle a null version.
        return null;
    }

    @Override
    public String getPluginVersion(){
        return null;
    }

    @Override
    public String getPluginId(){
        // A fixed plugin id string.
        return "700005";
    }

    /**
     * 检测权限
     *
     * @return true or false
     */
    private boolean checkerPermission() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        // Any status other than PERMISSION_DENIED counts as held, so with the two standard results
        // this returns true only when granted.
        return result != PackageManager.PERMISSION_DENIED;
    }

    public static class MyFragment extends android.app.Fragment {

        /**
         * 0 means the automatic second request has not happened yet. It is set to 1 after the
         * first denial and reset to 0 when the dialog's retry is pressed.
         */
        private int mFlage = 0; // 是否已重新申请过一次权限

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            Log.d("MyFragment", "onAttach() invoked!");
            // 检查自己是否有传入的权限
            int selfPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            // Nothing happens when the permission is already granted. Otherwise both branches call
            // requestPermission, so the rationale check does not change the outcome.
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                // 检查是否应该显示权限机制来询问用户为什么需要权限
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                    requestPermission((Activity) context);
                } else {
                    // 直接向用户申请权限
                    requestPermission((Activity) context);
                }
            }
        }


        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Log.d("MyFragment", "onRequestPermissionsResult() invoked! requestCode = " + requestCode);
            Log.d("MyFragment", "================================");
            // These loops only log the requested permissions and their results; they do not affect
            // the flow.
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    Log.d("MyFragment", "" + permissions[i]);
                }
            }
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    Log.d("MyFragment", "" + grantResults[i]);
                }
            }
            Log.d("MyFragment", "================================");

            switch (requestCode) {
                // 723 is the request code passed in requestPermission; results with any other code
                // are ignored.
                case 723:
                    // An empty grantResults array is treated the same as a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //AnalyticspttrackSDK init
                        PTPlatform.init(getActivity(), new PTPlatform.PlatformInitCompleteCallback() {
                            @Override
                            public void onPlatformInitComplete(int code) {
                                switch (code) {
                                    case 0:
                                        Log.d(LOG_TAG, "AnalyticspttrackSDK init success");
                                        break;
                                    default:
                                        Log.d(LOG_TAG, "AnalyticspttrackSDK init fail");
                                        break;
                                }
                            }
                        });
                    } else {
                        // Permission Denied
                        if (mFlage < 1) {
                            mFlage = 1;
                            this.requestPermission(getActivity());
                        } else {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                            builder.setTitle("权限申请");
                            builder.setMessage("由于 android 6.0+ 进行游戏，需要允许所需授权。请至设定中=>应用程式资讯=>允许所有权限许可，即可进行游戏。");
                            // Retry resets the counter so the next denial gets one more automatic
                            // request before the dialog appears again.
                            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    mFlage = 0;
                                    requestPermission(getActivity());
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Cancel ends the whole process without initialising the
                                    // platform.
                                    System.exit(0);
                                }
                            });
                            android.app.AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                    break;
            }
        }

        /**
         * 申请权限
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        private void requestPermission(Activity activity) {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            // Requests only when the permission is still denied. If it was granted in the
            // meantime, the platform is initialised directly instead.
            if (result == PackageManager.PERMISSION_DENIED) {    //没有权限，申请权限
                String[] permisson = new String[]{Manifest.permission.READ_PHONE_STATE};
                // The result arrives in onRequestPermissionsResult, which matches on this same 723
                // code.
                this.requestPermissions(permisson, 723);    //申请权限，723是自己的定义的一个标志
            } else {
                //AnalyticspttrackSDK init
                PTPlatform.init(getActivity(), new PTPlatform.PlatformInitCompleteCallback() {
                    @Override
                    public void onPlatformInitComplete(int code) {
                        switch (code) {
                            case 0:
                                Log.d(LOG_TAG, "AnalyticspttrackSDK init success");
                                break;
                            default:
                                Log.d(LOG_TAG, "AnalyticspttrackSDK init fail");
                                break;
                        }
                    }
                });
            }
        }
    }
}
