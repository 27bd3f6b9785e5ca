/*
 * Abstract facade the game codes against, covering setup, login and account, payment, sharing and
 * social, push, customer service, analytics reports and Activity lifecycle forwarding. Results
 * come back through a listener passed with the call; only getCurrencyInfo and getSubAppId return
 * values.
 */
package com.peltetra.framework.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;

import java.util.ArrayList;

/**
 * The calls a game makes on the SDK; RSDKPlatform implements them.
 */
public abstract class RSDKPlatformInterface {
    /**
     * The key, secret and private key match RSDK.initPluginSystem's parameters, which stores them
     * in the developer info as uApiKey, uApiSecret and private_key.
     */
    public abstract void init(Context context, String appKey, String appSecret, String appPrivateKey, InitListener initlistener);
    public abstract void setDebug(boolean open);

    /**
     * UserWrapper.setCustomData keeps such game data, turning null into "", and
     * formatLoginRequestData sends it as custom_data.
     */
    public abstract void login(String custom_data, LoginListener loginListener);
    public abstract void accountSwitch();
    public abstract void antiAddictionQuery();
    public abstract void bindAccount(BindAccountListener bindAccounlistener);
    public abstract void exit(ExitListener exitListener);
    public abstract String getCurrencyInfo(Activity context);
    /**
     * RSDK.getSubAppId reads the channel's r_sub_app_id from the config and gives "" when it is
     * absent.
     */
    public abstract String getSubAppId();
    public abstract void setGameUserInfo(GameUserInfo gameUserInfo);
    public abstract void showToolBar(int place);
    public abstract void hideToolBar();

    public abstract void pay(ProductInfo productInfo, PayListener paylistener);

    public abstract void share(ShareInfo si, ShareListener sharelistener);
    public abstract void getFriendsInfo(GetFriendsInfoListener getFriendsInfolistener);
    public abstract void getMyInfo(GetMyInfoListener getMyInfolistener);
    public abstract void invite(String title, InviteListener invitelistener);

    /**
     * Only startPush takes a listener; the alias and tag calls below report nothing back.
     */
    public abstract void startPush(PushListener pushListener);
    public abstract void closePush();
    public abstract void setAlias(String alias);
    public abstract void delAlias(String alias);
    public abstract void setTags(ArrayList<String> tagsSet);
    public abstract void delTags(ArrayList<String> tagsSet);

    public abstract void showCustomerService(CustomerServiceInfo info);

    public abstract void registAnalytics(AnalyticsInfo ai);
    public abstract void loginAnalytics(AnalyticsInfo ai);
    public abstract void updateAnalytics(AnalyticsInfo ai);
    public abstract void payAnalytics(AnalyticsInfo analyticsInfo);
    public abstract void onlineAnalytics(AnalyticsInfo analyticsInfo);
    public abstract void tutorialAnalytics(AnalyticsInfo analyticsInfo);
    public abstract void tutorialStepAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * The game calls these from its Activity; PluginWrapper's static methods of the same names
     * pass such events on to registered IActivityCallbacks.
     */
    public abstract void onStart();
    public abstract void onRestart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestory();
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onWindowFocusChanged(boolean hasFocus);
}
