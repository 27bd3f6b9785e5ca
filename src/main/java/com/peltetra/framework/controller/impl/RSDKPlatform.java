/*
 * Connects a game's calls to a plugin system, through one shared instance that holds the current
 * listeners, the chosen plugin ids and the user ids from login. init checks its arguments and the
 * network, starts the plugin system and sets callbacks on the user, IAP, push, share and social
 * plugins; these turn numeric codes into calls on whichever listener was stored last. The first
 * success code from the user, IAP, share or social plugin sets the init flag, fills the analytics
 * plugin list and logs an activation event. Many public calls stop early until that flag is set.
 * Login picks the login plugin id that account, exit, binding, currency and game-user calls then
 * use.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.peltetra.Util.MD5Util;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields of the one instance, so each request method replaces the listener that
 * later plugin callbacks report to.
 */
public class RSDKPlatform extends RSDKPlatformInterface {
    /**
     * The nested holder class is only loaded when getInstance first reads INSTANCE, so the
     * instance is made lazily, and JVM class initialization makes sure that happens once, even
     * across threads.
     */
    private static class SingletonHolder {
        private static final RSDKPlatform INSTANCE = new RSDKPlatform();
    }

    private final String LOG_TAG = "RSDKPlatform";

    /**
     * Set to true only inside setInitsuccess and set back to false by init when the network is
     * unreachable; checkInitCalled returns it and most request methods test it first.
     */
    private boolean mInitSuccessed = false;

    /**
     * Stored by init before the key and network checks, so login's non-null test passes once init
     * got past its null and Activity checks, even if init later returned early.
     */
    private Context mContext;

    /**
     * Each listener is replaced by the latest call that gets past its own checks, and the
     * callbacks set in init read these fields when a plugin reports; the login listener also
     * receives account switch and anti-addiction results.
     */
    private LoginListener mLoginListener;
    private PayListener mPayListener;
    private ExitListener mExitListener;
    private BindAccountListener mBindAccountListener;
    private ShareListener mSharelistener;
    private InviteListener mInvitelistener;
    private GetFriendsInfoListener mGetFriendsInfolistener;
    private GetMyInfoListener mGetMyInfolistener;
    private PushListener mPushListener;

    // 当前的支付渠道id
    private String mCurrentpayPluginId;
    // 当前的登录渠道id
    private String mCurrentLoginPluginId;
    // 当前的客服渠道id
    private String mCurrentCustomerServicePluginId;
    // 统计渠道集
    private ArrayList<String> mAnalyticsPluginIdList = new ArrayList<String>();
    // 多个渠道的登录渠道集
    private ArrayList<String> mLoginPluginIdList;

    // 记录渠道pid
    private String mPid = "";
    // pid加上前缀
    private String mPrefixPid = "";

    /**
     * Private so that only the holder class makes the instance.
     */
    private RSDKPlatform(){

    }

    /**
     * Every caller gets the same instance, so listeners and plugin ids set by one caller are seen
     * by all.
     */
    public static RSDKPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Logs "activated_app" with an empty field map once for each analytics plugin id that
     * RSDKAnalytics reports. setInitsuccess calls it once, after the list field is filled.
     */
    private void BootAnalytics() {
        // Reads the plugin ids straight from RSDKAnalytics rather than from
        // mAnalyticsPluginIdList.
        ArrayList<String> analyticsPluginIds = RSDKAnalytics.getInstance().getPluginId();
        HashMap<String, String> hmap = new HashMap<String, String>();

        for (String PluginId : analyticsPluginIds) {
            RSDKAnalytics.getInstance().logEvent(PluginId, "activated_app", hmap);
        }
    }

    /**
     * A null message is logged as an empty string, so Log.d always gets a non-null text.
     */
    private void LogD(String msg) {
        if (msg == null)
            Log.d(LOG_TAG, "");
        else
            Log.d(LOG_TAG, msg);
    }

    /**
     * Error-level twin of LogD, with the same null-to-empty mapping.
     */
    private void LogE(String msg) {
        if (msg == null)
            Log.e(LOG_TAG, "");
        else
            Log.e(LOG_TAG, msg);
    }

    /**
     * Warning Level Log info
     */
    private void LogW(String msg) {
        if (msg == null)
            Log.w(LOG_TAG, "");
        else
            Log.w(LOG_TAG, msg);
    }

    /**
     * True only after the first plugin success code has reached setInitsuccess; a failed or
     * pending init leaves it false.
     */
    private boolean checkInitCalled(){
        return mInitSuccessed;
    }

    /**
     * Builds the field map shared by the registration, login and update events. platform_user_id
     * comes from mPrefixPid, which stays empty until a login succeeds. An empty role level or VIP
     * level becomes "0": a level of "" is sent as "0" and "15" is sent as "15".
     */
    private HashMap<String,String> formatUserAnalticsDataToMap(AnalyticsInfo ai){
        HashMap<String,String> hMap = new HashMap<String,String>();
        hMap.put("game_user_id",ai.getGameUserID());
        hMap.put("game_user_name",ai.getGameUserName());
        hMap.put("platform_user_id",mPrefixPid);
        hMap.put("timestamp", ai.getRegistTimestamp());
        hMap.put("level", TextUtils.isEmpty(ai.getRoleLevel())?"0":ai.getRoleLevel());
        hMap.put("vip_level", TextUtils.isEmpty(ai.getRoleVipLevel())?"0":ai.getRoleVipLevel());
        hMap.put("server_id", ai.getZoneID());
        hMap.put("server_name", ai.getZoneName());
        return hMap;
    }

    /**
     * Picks a sub app id for the currency reported by getCurrencyInfo, using the developer info
     * entry "movga_currency_subappid", and falls back to the channel parameter and then to "".
     */
    private String getCurrencySubAppId(Activity activity) {
        try {
            // getCurrencyInfo returns "" before init, without an activity or without a login
            // plugin id, so in those cases only the fallback below can give a value.
            String currencyInfo = getCurrencyInfo(activity);
            if (!TextUtils.isEmpty(currencyInfo)) {
                Hashtable<String, String> ht = Wrapper.getDeveloperInfo();
                if (ht.containsKey("movga_currency_subappid")) {
                    String currency_subappids = ht.get("movga_currency_subappid");
                    if (!TextUtils.isEmpty(currency_subappids)) {
                        JSONObject jo = new JSONObject();
                        LogD("currency_subappids:" + currency_subappids);
                        // The entry is read as comma-separated key=value pairs. For example,
                        // "USD=100,EUR=200" with currency "USD" gives "100".
                        String[] split = currency_subappids.split(",");
                        for (int i = 0; i < split.length; i++) {
                            // Only pairs that split into exactly two parts are kept, so "x" and
                            // "a=b=c" are skipped. A repeated key keeps the last value put.
                            if (split[i].split("=").length == 2) {
                                jo.put(split[i].split("=")[0], split[i].split("=")[1]);
                            }
                        }
                        // optString gives "" for a missing key, so a currency not in the table
                        // falls through to the channel parameter.
                        if (!TextUtils.isEmpty(jo.optString(currencyInfo))) {
                            LogD("subappid:" + jo.optString(currencyInfo));
                            return jo.optString(currencyInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing is only logged; the method then goes on to the fallback
            // instead of failing.
            LogE(e.getMessage());
        }
        // The channel parameter is read twice, once for the empty check and once as the value
        // returned.
        if (!TextUtils.isEmpty(Wrapper.getChannelParm_r_sub_app_id(""))) {
            return Wrapper.getChannelParm_r_sub_app_id("");
        }
        return "";
    }

    /**
     * 初始化渠道统计渠道集
     */
    private void initPluginIdList(){
        // Starts from a new empty list so the field stays non-null when RSDKAnalytics returns
        // null; every analytics method loops over this field.
        mAnalyticsPluginIdList = new ArrayList<String>();
        if (RSDKAnalytics.getInstance().getPluginId() != null) {
            mAnalyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();
        }

    }

    /**
     * 多合一自动登录
     */
    private void loginToRsdk(String customData) {
        // The custom data goes to UserWrapper before any login call is made.
        UserWrapper.setCustomData(customData);
        ArrayList<String> userPluginId = RSDKUser.getInstance().getPluginId();
        // With exactly one user plugin, it is used directly as the login plugin without the
        // customer-service check below.
        if (userPluginId.size() == 1) {
            mCurrentLoginPluginId = userPluginId.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
        } else {
            mLoginPluginIdList = new ArrayList<String>();
            for (String currentUserPluginId : userPluginId) {
                // With zero or several user plugins, a plugin that supports
                // "isCustomerServicePlugin" becomes the customer-service plugin (the last one wins
                // if there are several) and the rest are login candidates. For plugins [A, CS], A
                // is logged in and CS is kept for showCustomerService.
                if (!RSDKUser.getInstance().isFunctionSupported(currentUserPluginId,"isCustomerServicePlugin")) {
                    mLoginPluginIdList.add(currentUserPluginId);
                }else{
                    mCurrentCustomerServicePluginId =  currentUserPluginId;
                }
            }
            if(mLoginPluginIdList.size() == 1){
                mCurrentLoginPluginId = mLoginPluginIdList.get(0);
                RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
            }else{
                // With zero or several login candidates, login is called without an id and
                // mCurrentLoginPluginId keeps its previous value; in the shown code only
                // setCurrentLoginPluginId sets it on this path.
                RSDKUser.getInstance().login("", "");
            }
        }
    }


    /**
     * 网络连通状态检测
     */
    private boolean networkReachable(Context context) {
        // Returns false when there is no active network, when the active one is not available, or
        // when any exception is thrown while asking.
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            bRet = (net == null) ? false : net.isAvailable() ;
        } catch (Exception e) {
            LogE(e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 初始化成功回调
     */
    private synchronized void setInitsuccess(final String msg,final InitListener initListener){
        // The synchronized method and the flag together make the body run once, even though the
        // user, IAP, share and social callbacks can each report success; the listener gets the
        // message of the first one only.
        if(!mInitSuccessed){
            mInitSuccessed = true;

            // The analytics id list is filled here, on first init success. Analytics calls made
            // before this point find mAnalyticsPluginIdList still empty.
            initPluginIdList();

            BootAnalytics();

            // onInitSuccess is posted to the main thread, so it runs after this method returns and
            // not inside the plugin's callback.
            PluginWrapper.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initListener.onInitSuccess(msg);
                }
            });
        }
    }

    /**
     * Checks run in this order: no login listener only logs, since there is nothing to report to;
     * before init or before a login plugin is known, onAccountSwitchFail is called.
     */
    @Override
    public void accountSwitch(){
        LogD("call accountSwitch");
        if (mLoginListener == null) {
            LogE("you haven't call login yet");
            return;
        }
        if (!checkInitCalled()) {
            LogE("please call init first!");
            mLoginListener.onAccountSwitchFail("please call init first!");
            return;
        }

        if(TextUtils.isEmpty(mCurrentLoginPluginId)){
            mLoginListener.onAccountSwitchFail("you haven't login yet!");
            LogE("plugin unsupport");
            return;
        }
        // Falls back from the plugin's accountSwitch to its logout, and succeeds at once if it has
        // neither; plugin results arrive later as user codes 7, 8, 15 or 16.
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"accountSwitch")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "accountSwitch");
        }else{
            if(RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"logout")){
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "logout");
            }else{
                mLoginListener.onAccountSwitchSuccess("Account Switch Success");
            }
        }
    }

    /**
     * Results come back only through user codes 35 to 37 on the login listener; if there is no
     * login plugin id or the plugin lacks the function, nothing is reported.
     */
    @Override
    public void antiAddictionQuery(){
        LogD("call antiAddictionQuery");
        if(mLoginListener == null){
            LogE("you haven't call login yet");
            return;
        }
        if(!checkInitCalled()){
            LogE("please call init first!");
            return;
        }
        if(!TextUtils.isEmpty(mCurrentLoginPluginId)){
            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"antiAddictionQuery")) {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
            }
        }else{
            return;
        }
    }

    /**
     * A null listener shows an error and stops; before init or before login the listener gets
     * onBindFail at once.
     */
    @Override
    public void bindAccount(BindAccountListener bindAccounlistener){
        LogD("call bindAccount");
        if(bindAccounlistener == null){
            RSDKChecker.showErrorMessage("绑定账号失败，参数错误：bindAccountlistener不能为null");
            return;
        }
        if(!checkInitCalled()){
            LogE("please call init first!");
            bindAccounlistener.onBindFail("please call init first!");
            return;
        }
        // Stored before the plugin check so that user codes 22, 32 and 34 reach this listener.
        mBindAccountListener = bindAccounlistener;
        if(TextUtils.isEmpty(mCurrentLoginPluginId)){
            bindAccounlistener.onBindFail("you haven't login yet");
        }else{
            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"bindAccount")) {
                // The plugin call runs on the main thread with an empty JSON object as its
                // parameter, "{}".
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject paramJsonObj = new JSONObject();
                        RSDKParam param = new RSDKParam(paramJsonObj.toString());
                        RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", param);
                    }
                });
            } else {
                bindAccounlistener.onBindFail("plugin unsupport bindaccount");
            }
        }
    }

    /**
     * Like the other push methods, this does nothing but log before init succeeds.
     */
    @Override
    public void closePush() {
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }
        RSDKPush.getInstance().closePush();
    }

    @Override
    public void delAlias(String alias) {
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }
        RSDKPush.getInstance().delAlias(alias);
    }

    @Override
    public void delTags(ArrayList<String> tagsSet) {
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }
        RSDKPush.getInstance().delTags(tagsSet);
    }

    /**
     * The init check comes before the null check, so a null listener before init is only logged.
     */
    @Override
    public void exit(ExitListener exitListener) {
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }
        if(exitListener == null){
            RSDKChecker.showErrorMessage("退出失败，参数错误：Exitlistener不能为null");
            return;
        }
        // Stored so that user code 12 can call onSdkExit on it later.
        mExitListener = exitListener;

        // With no login plugin, or one without an exit function, the game is told to exit at once;
        // otherwise the plugin's exit runs on the main thread and reports back through code 12.
        if(TextUtils.isEmpty(mCurrentLoginPluginId)){
            exitListener.onGameExit();
        }else{
            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                    }
                });
            } else {
                exitListener.onGameExit();
            }
        }
    }

    /**
     * Returns "" on every path that fails (no init, null activity, no login plugin, or no
     * "customAction" function), and otherwise the string from the login plugin's "customAction".
     */
    @Override
    public String getCurrencyInfo(Activity context){
        LogD("call getCurrencyInfo");
        String currencyInfo = "";
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return currencyInfo;
        }
        if(null == context){
            LogE("activity is null");
            return currencyInfo;
        }
        if(TextUtils.isEmpty(mCurrentLoginPluginId)){
            LogE("plugin unsupport");
            return currencyInfo;
        }else{
            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction")) {
                // The plugin function is called once for the log line and once more for the value
                // returned.
                LogD("currencyInfo:"+RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction"));
                currencyInfo = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction");
                return currencyInfo;
            } else {
                return currencyInfo;
            }
        }
    }

    /**
     * Asks the social plugin for the fields picture, name and installed; success comes back
     * through social code 26, and this method calls the fail callback only for a failed check or
     * an exception.
     */
    @Override
    public void getFriendsInfo(GetFriendsInfoListener getFriendsInfolistener){
        LogD("call getFriendsInfo");
        if (getFriendsInfolistener == null) {
            RSDKChecker.showErrorMessage("获取好友列表失败，参数错误：getFriendsInfolistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            LogE("please call init first!");
            getFriendsInfolistener.onGetFriendsInfoFail("please call init first!");
            return;
        }
        // Stored before the request so that the social callback can deliver code 26 to it.
        mGetFriendsInfolistener = getFriendsInfolistener;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fields","picture,name,installed");
            jsonObject.put("defaultIcon", "icon");
            RSDKParam param = new RSDKParam(jsonObject.toString());
            RSDKSocial.getInstance().callFunction("getFriendsInfo", param);
        } catch (Exception e) {
            getFriendsInfolistener.onGetFriendsInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getFriendsInfo, but with the fields id, picture and name and the success code
     * 29.
     */
    @Override
    public void getMyInfo(GetMyInfoListener getMyInfolistener){
        LogD("call getMyInfo");
        if (getMyInfolistener == null) {
            RSDKChecker.showErrorMessage("getMyInfo失败，参数错误：getMyInfolistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            LogE("please call init first!");
            getMyInfolistener.onGetMyInfoFail("please call init first!");
            return;
        }
        mGetMyInfolistener = getMyInfolistener;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fields","id,picture,name");
            jsonObject.put("defaultIcon","icon");
            RSDKParam param = new RSDKParam(jsonObject.toString());
            RSDKSocial.getInstance().callFunction("getMyInfo", param);
        } catch (Exception e) {
            getMyInfolistener.onGetMyInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Passed straight to RSDK, with no init check.
     */
    @Override
    public String getSubAppId(){
        return RSDK.getSubAppId();
    }

    /**
     * Has no init or login check; it passes the current login plugin id to the support check as it
     * stands.
     */
    @Override
    public void hideToolBar() {
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "hideToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
        }
    }

    /**
     * Order of checks: null arguments throw NullPointerException, a non-Activity context throws
     * RuntimeException, then the context is stored and PluginWrapper is set up before the three
     * keys are checked.
     */
    @Override
    public void init(Context context, String appKey,String appSecret, String appPrivateKey, final InitListener initlistener){
        if (context == null || initlistener == null) {
            throw new NullPointerException("context or initlistener cannot be null");
        }

        if(!(context instanceof Activity)){
            throw new RuntimeException("context cannot be cast to Activity");
        }

        mContext = context;
        PluginWrapper.init(context);

        // Keys are checked in the order appKey, appSecret, appPrivateKey; the first empty one
        // shows an error and returns without calling the listener.
        if (TextUtils.isEmpty(appKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appKey不能为null或空字符串");
            return;
        }else if (TextUtils.isEmpty(appSecret)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：appSecret不能为null或空字符串");
            return;
        }else if (TextUtils.isEmpty(appPrivateKey)) {
            RSDKChecker.showErrorMessage("初始化失败，参数错误：privateKey不能为null或空字符串");
            return;
        }

        // With no network a dialog is shown that cannot be cancelled, and onInitFail reaches the
        // listener only when its button is tapped; the plugin system is not started.
        if(!networkReachable(context)){
            mInitSuccessed = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("当前网络不可用，请检查是否连接了可用的Wifi或移动网络");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initlistener.onInitFail("network fail");
                }
            });
            builder.create().show();
        }else{
            // Starts the plugin system with an empty last argument; the listeners are set right
            // after it, and every callback below reports to the fields as they are when the code
            // arrives.
            RSDK.getInstance().initPluginSystem(context, appKey, appSecret, appPrivateKey, "");
            
            //设置登录事件回调
            RSDKUser.getInstance().setListener(new RSDKListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    LogD("[UserPlugin code:" + code + ",msg:" + msg + "]");
                    // A null message becomes "" so that the code 2 JSON parse and the listener
                    // calls get non-null text.
                    msg = msg==null?"":msg;
                    // User plugin codes: 0/1 init, 2 login data, 5 and 6 login fail or cancel, 7/8
                    // and 15/16 account switch, 12 exit, 22/32/34 bind, 35 to 37 anti-addiction;
                    // other codes are ignored.
                    switch (code) {
                        case 0:
                            setInitsuccess("UserPlugin InitSuccess",initlistener);
                            break;
                            
                        case 1:
                            initlistener.onInitFail("UserPlugin InitFail");
                            break;
                            
                        // 登录成功
                        case 2:
                            // Login data arrives as JSON; optString gives "" for missing keys. A
                            // pid_prefix of "ab" and a pid of "123" give the platform user id
                            // "ab123".
                            String pid_prefix = "";
                            String platform_userid = "";
                            String type = "";
                            String third_userid = "";
                            String custom_data="";
                            try {
                                JSONObject loginData = new JSONObject(msg);
                                pid_prefix = loginData.optString("pid_prefix");
                                mPid = loginData.optString("pid");
                                platform_userid = pid_prefix + mPid;
                                // mPrefixPid is the platform_user_id field of the analytics
                                // events, and mPid goes into payments and game user info.
                                mPrefixPid = platform_userid;
                                type = loginData.optString("user_type");
                                third_userid = loginData.optString("third_userid");
                                custom_data = loginData.optString("custom_data");
                            } catch (Exception e) {
                                // Text that is not valid JSON is logged and reported as
                                // onLoginFail("DATA FORM ERROR"), and no UserInfo is built.
                                LogE(msg);
                                mLoginListener.onLoginFail("DATA FORM ERROR");
                                e.printStackTrace();
                                return;
                            }

                            String fbUserId = null;
                            // A plugin user id is looked up only when user_type is "2" and a login
                            // plugin has been chosen. Otherwise fbUserId stays null in the
                            // UserInfo.
                            if ("2".equals(type) && !TextUtils.isEmpty(mCurrentLoginPluginId)) {
                                if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"getFacebookUserID")) {
                                    fbUserId = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "getFacebookUserID");
                                }
                            }

                            // The MD5 of the bare pid, without its prefix, is passed as the last
                            // UserInfo value.
                            String md5pid = MD5Util.md5(mPid);
                            UserInfo userInfo = new UserInfo(platform_userid, type, fbUserId, pid_prefix, mPid, third_userid, custom_data, md5pid);
                            mLoginListener.onLoginSuccess(userInfo);
                            
                            break;
                            
                        case 5:
                            mLoginListener.onLoginFail(msg);
                            break;

                        case 6:
                            mLoginListener.onLoginCancel(msg);
                            break;

                        case 7:
                            mLoginListener.onAccountSwitchSuccess(msg);
                            break;

                        case 8:
                            mLoginListener.onAccountSwitchFail(msg);
                            break;

                        case 12:
                            // The game is told the SDK is exiting, then System.exit ends the
                            // process, so the break after it is never reached.
                            mExitListener.onSdkExit();
                            System.exit(0);
                            break;

                        // Codes 15 and 16 report to the same account switch callbacks as 7 and 8.
                        case 15:
                            mLoginListener.onAccountSwitchSuccess(msg);
                            break;
                            
                        case 16:
                            mLoginListener.onAccountSwitchFail(msg);
                            break;

                        // Codes 22, 32 and 34 go to the listener stored by bindAccount.
                        case 22:
                            mBindAccountListener.onBindSuccess(msg);
                            break;

                        case 32:
                            mBindAccountListener.onBindFail(msg);
                            break;

                        case 34:
                            mBindAccountListener.onBindcancel();
                            break;
                            
                        // Codes 35, 36 and 37 are the three results of antiAddictionQuery.
                        case 35:
                            mLoginListener.onAntiAddictionQueryNoCertification(msg);
                            break;

                        case 36:
                            mLoginListener.onAntiAddictionQueryAdult(msg);
                            break;
                            
                        case 37:
                            mLoginListener.onAntiAddictionQueryNoAdult(msg);
                            break;
                            
                        default:
                            break;
                    }
                }
            });
            //设置支付事件回调
            RSDKIAP.getInstance().setListener(new RSDKListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    LogD("[IAPPlugin code:" + code + ",msg:" + msg + "]");
                    switch (code) {
                        case 0:
                            mPayListener.onPaySuccess("pay success");
                            break;
                        case 2:
                            mPayListener.onPayCancel("pay cancel");
                            break;
                        case 5:
                            setInitsuccess("IAPPlugin InitSuccess",initlistener);
                            break;
                        case 6:
                            initlistener.onInitFail("IAPPlugin InitFail");
                            break;
                        // 其余返回码都按支付失败处理
                        default:
                            mPayListener.onPayFail("pay cancel");
                            break;
                    }
                }
            });

            //设置推送事件回调
            RSDKPush.getInstance().setListener(new RSDKListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    LogD(msg);
                    switch (code) {
                        case 1:
                            if (mPushListener != null)
                                mPushListener.onPushInitSuccess(msg);
                            break;
                        default:
                            break;
                    }
                }
            });

            //设置分享事件回调
            RSDKShare.getInstance().setListener(new RSDKListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    LogD("code:" + code + ",message:" + msg);
                    switch (code) {
                        case 0:
                            setInitsuccess("Share InitSuccess",initlistener);
                            break;
                        case 23:
                            if (mSharelistener != null)
                                mSharelistener.onShareSuccess(msg);
                            break;
                        default:
                            break;
                    }
                }
            });

            //设置Social事件回调
            RSDKSocial.getInstance().setListener(new RSDKListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    LogD("[Socialplugin code:" + code + ",message:" + msg + "]");
                    msg = msg == null ? "" : msg;
                    switch (code) {
                        case 0:
                            setInitsuccess("Social InitSuccess",initlistener);
                            break;
                        case 24:
                            if (mInvitelistener != null)
                                mInvitelistener.onInviteSuccess(msg);
                            break;
                        case 26:
                            if (mGetFriendsInfolistener != null)
                                mGetFriendsInfolistener.onGetFriendsInfoSuccess(msg);
                            break;
                        case 29:
                            if (mGetMyInfolistener != null)
                                mGetMyInfolistener.onGetMyInfoSuccess(msg);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * A null listener shows an error; before init the listener gets onInviteFail.
     */
    @Override
    public void invite(String title, InviteListener invitelistener){
        LogD("call invite");
        if (invitelistener == null) {
            RSDKChecker.showErrorMessage("邀请失败，参数错误：invitelistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            LogE("please call init first!");
            invitelistener.onInviteFail("please call init first!");
            return;
        }
        mInvitelistener = invitelistener;
        // The title goes into a JSON object under "message", and that text goes into the map under
        // "data". The title "Join" gives data {"message":"Join"}; a null title gives an empty
        // message.
        JSONObject param = new JSONObject();
        try{
            param.put("message", title == null ? "" : title);
            HashMap<String, String> hMap = new HashMap<String, String>();
            hMap.put("data", param.toString());
            RSDKSocial.getInstance().inviteFriend(hMap);
        } catch (Exception e) {
            invitelistener.onInviteFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A null mContext means init never got past its own null checks, so the call is refused with
     * an error.
     */
    @Override
    public void login(String custom_data, LoginListener loginListener){
        if (mContext == null || loginListener == null) {
            RSDKChecker.showErrorMessage("登录失败，参数错误：activity或loginlistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            LogE("please call init first!");
            loginListener.onLoginFail("please call init first!");
            return;
        }
        mLoginListener = loginListener;
        // Turns null into ""; an empty string stays as it is.
        custom_data = custom_data == null || "".equals(custom_data) ? "" : custom_data;
        loginToRsdk(custom_data);
    }

    /**
     * Events go to mAnalyticsPluginIdList, which is empty until init succeeds, so earlier calls
     * send nothing even if the data checks pass.
     */
    @Override
    public void loginAnalytics(AnalyticsInfo ai){
        if(RSDKChecker.checkUserAnalyticsData(ai,"登录")){
            HashMap<String,String> hMap = formatUserAnalticsDataToMap(ai);
            for(String AnalyticsPluginID : mAnalyticsPluginIdList){
                RSDKAnalytics.getInstance().logEvent(AnalyticsPluginID, "completed_login", hMap);
            }
        }
    }

    /**
     * The lifecycle methods below only forward to PluginWrapper and have no init check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * PluginWrapper is told of the destroy before RSDK releases the plugin system.
     */
    @Override
    public void onDestory(){
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }

    @Override
    public void onNewIntent(Intent intent){
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onPause(){
        PluginWrapper.onPause();
    }

    @Override
    public void onRestart(){
        PluginWrapper.onRestart();
    }

    @Override
    public void onResume(){
        PluginWrapper.onResume();
    }

    @Override
    public void onStart(){
        PluginWrapper.onStart();
    }

    @Override
    public void onStop(){
        PluginWrapper.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    /**
     * The checks run in order and stop at the first failure: non-null info, non-empty gameUserID,
     * non-empty zoneID, then digits only.
     */
    @Override
    public void onlineAnalytics(AnalyticsInfo analyticsInfo){
        if(analyticsInfo == null){
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：AnalyticsInfo不能为null");
            return;
        }
        if(TextUtils.isEmpty(analyticsInfo.getGameUserID())){
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if(TextUtils.isEmpty(analyticsInfo.getZoneID())){
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        // The empty case was already rejected, so this needs one or more digits: "007" passes and
        // "1a" fails.
        if(!analyticsInfo.getZoneID().matches("^[0-9]*$")){
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        // The heartbeat event carries only the game user id and server id.
        HashMap<String,String> hMap = new HashMap<String,String>();
        hMap.put("game_user_id",analyticsInfo.getGameUserID());
        hMap.put("server_id", analyticsInfo.getZoneID());
        for(String AnalyticsPluginID : mAnalyticsPluginIdList){
            RSDKAnalytics.getInstance().logEvent(AnalyticsPluginID, "heartbeat", hMap);
        }
    }

    /**
     * A null product or listener shows an error; before init the listener gets onPayFail.
     */
    @Override
    public void pay(ProductInfo productInfo, PayListener paylistener){
        if ((productInfo == null) || (paylistener == null)) {
            RSDKChecker.showErrorMessage("支付失败，参数错误：ProductInfo或pluginPaylistener不能为null");
            return;
        }

        if (!checkInitCalled()) {
            LogE("please call init first!");
            paylistener.onPayFail("please call init first!");
            return;
        }

        // Stored before RSDKChecker validates the product, so IAP codes reach this listener; when
        // validation fails, this method calls no listener.
        mPayListener = paylistener;
        LogD("pay data:" + productInfo.toString());

        if(RSDKChecker.checkProductInfo(productInfo)){
            Map<String, String> payinfo = new HashMap<String, String>();
            payinfo.put("Product_Price", productInfo.getPrice());
            payinfo.put("Product_Name", productInfo.getProductName());
            payinfo.put("Server_Id", productInfo.getZoneId());
            // Defaults for empty fields: count "1", type "gold", role level "1", VIP level "0",
            // currency "CNY", EXT "". The Pid is "" until a login succeeds.
            payinfo.put("Product_Count", TextUtils.isEmpty(productInfo.getProductCount())?"1":productInfo.getProductCount());
            payinfo.put("Role_Id", productInfo.getGameUserId());
            payinfo.put("Role_Name",productInfo.getRoleUserName());
            payinfo.put("Product_Id", productInfo.getProductId());

            payinfo.put("Product_Type", TextUtils
                    .isEmpty(productInfo.getProductType()) ? "gold" : productInfo
                    .getProductType());

            payinfo.put("Coin_Num",productInfo.getCoinNum());
            payinfo.put("Pid", mPid);

            payinfo.put("Role_Level", TextUtils
                    .isEmpty(productInfo.getRoleLevel()) ? "1" : productInfo
                    .getRoleLevel());

            payinfo.put("Role_Vip_Level", TextUtils
                    .isEmpty(productInfo.getRoleVipLevel()) ? "0" : productInfo
                    .getRoleVipLevel());

            payinfo.put("Third_Pay", "1");

            payinfo.put("Currency_Type", TextUtils.isEmpty(productInfo
                    .getCurrency()) ? "CNY" : productInfo.getCurrency());
            payinfo.put("EXT", TextUtils
                    .isEmpty(productInfo.getPrivateData()) ? "" : productInfo
                    .getPrivateData());
            // With exactly one IAP plugin it is called by id and remembered; otherwise
            // payForProduct is called without an id and mCurrentpayPluginId is left as it was.
            ArrayList<String> payPluginId = RSDKIAP.getInstance().getPluginId();
            if(payPluginId.size() == 1){
                mCurrentpayPluginId = payPluginId.get(0);
                RSDKIAP.getInstance().payForProduct(mCurrentpayPluginId, payinfo);
            }else{
                RSDKIAP.getInstance().payForProduct(payinfo);
            }
        }
    }

    /**
     * Unlike the user events, this builds its own map: an empty role level becomes "1" here, not
     * "0", and there are order, price and item fields.
     */
    @Override
    public void payAnalytics(AnalyticsInfo analyticsInfo) {

        if(RSDKChecker.checkPayAnalyticsData(analyticsInfo)){
            HashMap<String, String> hMap = new HashMap<String, String>();
            hMap.put("game_user_id", analyticsInfo.getGameUserID());
            hMap.put("game_user_name", analyticsInfo.getGameUserName());
            hMap.put("platform_user_id", mPrefixPid);

            hMap.put("level", TextUtils.isEmpty(analyticsInfo.getRoleLevel())?"1":analyticsInfo.getRoleLevel());
            hMap.put("vip_level", TextUtils.isEmpty(analyticsInfo.getRoleVipLevel())?"0":analyticsInfo.getRoleVipLevel());
            hMap.put("server_id", analyticsInfo.getZoneID());
            hMap.put("server_name", analyticsInfo.getZoneName());
            hMap.put("game_orderid", analyticsInfo.getOrderID());
            hMap.put("currency", TextUtils.isEmpty(analyticsInfo.getCurrency())?"CNY":analyticsInfo.getCurrency());
            hMap.put("price", analyticsInfo.getPrice());
            hMap.put("num_items", analyticsInfo.getCoinNum());
            hMap.put("num_transactions", TextUtils.isEmpty(analyticsInfo.getProductCount())?"1":analyticsInfo.getProductCount());
            hMap.put("content_type", TextUtils.isEmpty(analyticsInfo.getProductType())?"gold":analyticsInfo.getProductType());

            for(String AnalyticsPluginID : mAnalyticsPluginIdList){
                RSDKAnalytics.getInstance().logEvent(AnalyticsPluginID, "completed_pay", hMap);
            }
        }
    }

    /**
     * Sends the shared user fields as "completed_registration"; like loginAnalytics, it sends
     * nothing while the analytics list is empty.
     */
    @Override
    public void registAnalytics(AnalyticsInfo ai){
        if(RSDKChecker.checkUserAnalyticsData(ai,"注册")){
            HashMap<String,String> hMap = formatUserAnalticsDataToMap(ai);
            for(String AnalyticsPluginID : mAnalyticsPluginIdList){
                RSDKAnalytics.getInstance().logEvent(AnalyticsPluginID, "completed_registration", hMap);
            }
        }
    }

    /**
     * Does nothing but log before init succeeds.
     */
    @Override
    public void setAlias(String alias) {
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }
        RSDKPush.getInstance().setAlias(alias);
    }

    /**
     * Sets the login plugin id directly; this is the only way the shown code sets it when
     * loginToRsdk logs in without an id.
     */
    public void setCurrentLoginPluginId(String pluginId){
        mCurrentLoginPluginId = pluginId;
    }

    /**
     * Sets the debug mode on Wrapper directly, with no init check.
     */
    @Override
    public void setDebug(boolean open){
        Wrapper.setDebugMode(open);
    }

    /**
     * Needs init, non-null info and all four of user id, user name, zone id and zone name; if any
     * is missing, only its toString is logged.
     */
    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo){
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }

        if (gameUserInfo == null) {
            LogE("GameUserInfo == NULL");
            return ;
        }

        if(TextUtils.isEmpty(gameUserInfo.getGameUserId())||TextUtils.isEmpty(gameUserInfo.getGameUserName())
                ||TextUtils.isEmpty(gameUserInfo.getZoneID())||TextUtils.isEmpty(gameUserInfo.getZoneName())){
            LogE(gameUserInfo.toString());
            return;
        }

        LogD("setGameUserInfo data:" + gameUserInfo.toString());

        com.peltetra.framework.GameUserInfo rsdkgameUserInfo = new com.peltetra.framework.GameUserInfo();
        // The pid from the last login (or "") becomes the platform account, and the pay-user,
        // return-day and guide flags are fixed at "0".
        rsdkgameUserInfo.platformUserID = mPid;		        // 平台帐号
        rsdkgameUserInfo.isPayUser = "0";					//是否付费用户
        rsdkgameUserInfo.gameUserID = gameUserInfo.getGameUserId();		//游戏角色编号
        rsdkgameUserInfo.zoneID = gameUserInfo.getZoneID();			    //分区编号
        rsdkgameUserInfo.gameUserName = gameUserInfo.getGameUserName();    //游戏角色名称
        rsdkgameUserInfo.zoneName = gameUserInfo.getZoneName();	        //分区名称
        rsdkgameUserInfo.backday = "0";		                            //回流天数
        rsdkgameUserInfo.inGuide = "0";					                //是否引导
        // The event type fills both isNew and logType.
        rsdkgameUserInfo.isNew = gameUserInfo.getEventType();			//新老用户
        rsdkgameUserInfo.level = String.valueOf(gameUserInfo.getLevel());	    //角色等级
        rsdkgameUserInfo.logType = gameUserInfo.getEventType();		    //逻辑类型

        JSONObject extJO = null;

        // extData is {"createTime":...} when a create time is given, and "" when it is empty or
        // the JSON put fails.
        if(!TextUtils.isEmpty(gameUserInfo.getCreateTime())){
            extJO = new JSONObject();
            try {
                extJO.put("createTime", gameUserInfo.getCreateTime());
            } catch (JSONException e) {
                extJO = null;
            }
        }
        rsdkgameUserInfo.extData = extJO == null ? "" : extJO.toString();
        // Passed along with the current login plugin id, which may be empty if no login plugin was
        // chosen.
        RSDKUser.setGameUserInfo(mCurrentLoginPluginId,rsdkgameUserInfo);
    }

    @Override
    public void setTags(ArrayList<String> tagsSet) {
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }
        RSDKPush.getInstance().setTags(tagsSet);
    }

    /**
     * A null listener shows an error; before init the listener gets onShareFail.
     */
    @Override
    public void share(ShareInfo si, ShareListener sharelistener){
        LogD("call share");
        if (sharelistener == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：sharelistener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            LogE("please call init first!");
            sharelistener.onShareFail("please call init first!");
            return;
        }
        // Stored before the ShareInfo checks so that share code 23 reaches it.
        mSharelistener = sharelistener;

        if (si == null){
            RSDKChecker.showErrorMessage("分享失败，参数错误：ShareInfo不能为null");
            sharelistener.onShareFail("info cannot be null");
            return;
        }
        LogD("share data:" + si.toString());
        // Caption, description, link and picture URL must all be non-empty; otherwise onShareFail
        // is called and nothing is sent.
        if (TextUtils.isEmpty(si.getCaption())
                || TextUtils.isEmpty(si
                .getDescription())
                || TextUtils.isEmpty(si.getLink())
                || TextUtils.isEmpty(si.getPictureUrl())
                ) {
            sharelistener.onShareFail("caption and description and link and picture can not be empty");
            return;
        } else {
            Map<String, String> hMap = new HashMap<String, String>();
            JSONObject jsonParam = new JSONObject();

            try {
                // The caption is sent twice, as both "caption" and "name"; the whole JSON goes
                // into the map under "data".
                jsonParam.put("callbackHandler",si.getCallback());
                jsonParam.put("caption",si.getCaption());
                jsonParam.put("description",si.getDescription());
                jsonParam.put("link",si.getLink());
                jsonParam.put("name",si.getCaption());
                jsonParam.put("picture",si.getPictureUrl());
                hMap.put("data", jsonParam.toString());
            } catch (Exception e) {
                sharelistener.onShareFail("share fail");
                e.printStackTrace();
            }
            // With exactly one share plugin it is called by id; otherwise share is called without
            // an id.
            ArrayList<String>  sharePluginId = RSDKShare.getInstance().getPluginId();
            if(sharePluginId.size() == 1){
                String currentSharePluginId = sharePluginId.get(0);
                RSDKShare.getInstance().share(currentSharePluginId, hMap);
            }else{
                RSDKShare.getInstance().share(hMap);
            }
        }
    }

    /**
     * Needs init, non-null info and a non-empty game user id, user name and zone id.
     */
    @Override
    public void showCustomerService(CustomerServiceInfo info ){
        if (!checkInitCalled()) {
            LogE("please call init first!");
            return;
        }
        if (info == null){
            RSDKChecker.showErrorMessage("显示客服失败，参数错误：CustomerServiceInfo不能为null");
            return;
        }
        LogD("showCustomerService info:"+info.toString());
        if(TextUtils.isEmpty(info.getGameUserId())|| TextUtils.isEmpty(info.getGameUserName())
                || TextUtils.isEmpty(info.getZoneId())) {
            RSDKChecker.showErrorMessage("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
            return;
        }
        // A customer-service plugin id is set only in loginToRsdk when there are several user
        // plugins, so before such a login this only logs.
        if(TextUtils.isEmpty(mCurrentCustomerServicePluginId)){
            LogE("you haven't login yet");
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showFAQs")) {
            // The role id, name, level and zone go to the plugin's "showFAQs" as one JSON
            // parameter; a failure here is only printed.
            JSONObject jo = new JSONObject();
            try {
                jo.put("roleId", info.getGameUserId());
                jo.put("roleName", info.getGameUserName());
                jo.put("level", info.getLevel());
                jo.put("zoneId", info.getZoneId());
                RSDKParam rsdkParam = new RSDKParam(jo.toString());
                RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showFAQs", rsdkParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogE("showFAQs unsupport");
            return;
        }
    }

    /**
     * Like hideToolBar, this has no init check and uses the current login plugin id as it stands;
     * the place value is wrapped in an RSDKParam.
     */
    @Override
    public void showToolBar(int place){
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "showToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar",
                    new RSDKParam(place));
        }
    }

    /**
     * A null listener shows an error; before init the listener gets onPushInitFail, and after init
     * a success comes back only through push code 1.
     */
    @Override
    public void startPush(PushListener pushListener) {
        if (pushListener == null) {
            RSDKChecker.showErrorMessage("推送失败，参数错误：pushListener不能为null");
            return;
        }
        if (!checkInitCalled()) {
            LogE("please call init first!");
            pushListener.onPushInitFail("please call init first!");
            return;
        }
        mPushListener = pushListener;
        RSDKPush.getInstance().startPush();
    }

    /**
     * Same checks as onlineAnalytics, sending "completed_tutorial" with the user id and server id.
     */
    @Override
    public void tutorialAnalytics(AnalyticsInfo analyticsInfo){
        if(analyticsInfo == null){
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：AnalyticsInfo不能为null");
            return;
        }
        if(TextUtils.isEmpty(analyticsInfo.getGameUserID())){
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if(TextUtils.isEmpty(analyticsInfo.getZoneID())){
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        if(!analyticsInfo.getZoneID().matches("^[0-9]*$")){
            RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        HashMap<String,String> hMap = new HashMap<String,String>();
        hMap.put("game_user_id",analyticsInfo.getGameUserID());
        hMap.put("server_id", analyticsInfo.getZoneID());
        for(String AnalyticsPluginID : mAnalyticsPluginIdList){
            RSDKAnalytics.getInstance().logEvent(AnalyticsPluginID, "completed_tutorial", hMap);
        }
    }

    /**
     * Adds a step that must be non-empty digits, so "3" passes and "3a" fails; step and zone are
     * checked separately, and each stops at its first failure.
     */
    @Override
    public void tutorialStepAnalytics(AnalyticsInfo analyticsInfo){
        if(analyticsInfo == null){
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：AnalyticsInfo不能为null");
            return;
        }
        if(TextUtils.isEmpty(analyticsInfo.getGameUserID())){
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串");
            return;
        }
        if(TextUtils.isEmpty(analyticsInfo.getZoneID())){
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID不能为null或空字符串");
            return;
        }
        if(!analyticsInfo.getZoneID().matches("^[0-9]*$")){
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }
        if(TextUtils.isEmpty(analyticsInfo.getStep())){
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step不能为null或空字符串");
            return;
        }
        if(!analyticsInfo.getStep().matches("^[0-9]*$")){
            RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成");
            return;
        }
        HashMap<String,String> hMap = new HashMap<String,String>();
        hMap.put("game_user_id",analyticsInfo.getGameUserID());
        hMap.put("server_id", analyticsInfo.getZoneID());
        hMap.put("step",analyticsInfo.getStep());
        for(String AnalyticsPluginID : mAnalyticsPluginIdList){
            RSDKAnalytics.getInstance().logEvent(AnalyticsPluginID, "tutorial_step", hMap);
        }
    }

    /**
     * Sends the shared user fields as "user_update"; fields are checked by RSDKChecker with the
     * update label.
     */
    @Override
    public void updateAnalytics(AnalyticsInfo ai){
        if(RSDKChecker.checkUserAnalyticsData(ai,"升级")){
            HashMap<String,String> hMap = formatUserAnalticsDataToMap(ai);
            for(String AnalyticsPluginID : mAnalyticsPluginIdList){
                RSDKAnalytics.getInstance().logEvent(AnalyticsPluginID, "user_update", hMap);
            }
        }
    }
}
