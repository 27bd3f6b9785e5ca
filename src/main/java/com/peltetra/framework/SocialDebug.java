/*
 * Implements the social interface with canned responses instead of contacting any service. The
 * friend and profile methods push fixed JSON strings back through SocialWrapper.onSocialResult on
 * the calling thread, each tagged with a numeric result code. The invite and score methods report
 * through the same callback, while bindAccount, fbInviteFriends, the leaderboard and achievement
 * calls only log. Plugin-id and version queries are delegated to the DebugWrapper singleton.
 * Logging goes through LogD, which writes only when Wrapper.isDebugMode() is true, so setDebugMode
 * has no effect on it.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享接口Wrapper类
 */
public class SocialDebug implements InterfaceSocial {
    protected static final String LOG_TAG = "SocialDebug";
    /**
     * Assigned only in the constructor and never replaced afterwards.
     */
    private Context mContext = null;

    public SocialDebug(Context context) {
        LogD("SocialDebug() invoked!");
        this.mContext = context;
    }

    private void configDeveloperInfo(Hashtable<String, String> curCPInfo) {
        DebugWrapper.getInstance().initSDK(this.mContext, curCPInfo, null, null);
    }

    /**
     * Writes only in debug mode. Any exception thrown by Log.d is caught and routed to LogE, so a
     * logging failure here is not passed on to the caller.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                Log.d(LOG_TAG, msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    /**
     * Logs no matter what the debug flag is. With a null exception it uses the two-argument Log.e,
     * so no stack trace is attached.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * Only logs. strParams must be non-null, because its toString() is evaluated while building
     * the message, even when debug logging is off.
     */
    public void bindAccount(String strParams) {
        LogD("bindAccount( " + strParams.toString() + ") invoked!");
    }

    public void fbGetFriendsInfo(String strParams) {
        LogD("fbGetFriendsInfo( " + strParams.toString() + ") invoked!");
        // Reports code 26 with a fixed JSON array of four friend objects, each with name, id,
        // picture and installed fields. getFriends and getFriendsInfo repeat the same literal, so
        // edits must be made in all three places.
        SocialWrapper.onSocialResult(this, 26,"[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://img.example/avatar1.jpg\",\"installed\":true},{\"name\":\"Alice\",\"id\":\"100000000000002\",\"picture\":\"https://img.example/avatar1.jpg\",\"installed\":true},{\"name\":\"Bob\",\"id\":\"100000000000003\",\"picture\":\"https://img.example/avatar2.jpg\",\"installed\":true},{\"name\":\"Carol\",\"id\":\"100000000000004\",\"picture\":\"https://img.example/avatar3.jpg\",\"installed\":true}]");
    }

    public void fbGetMyInfo(String strParams) {
        LogD("fbGetMyInfo( " + strParams.toString() + ") invoked!");
        // Reports code 29 with a fixed single-object JSON profile that also carries a mytoken
        // field. getMyInfo repeats this literal.
        SocialWrapper.onSocialResult(this, 29, "{\"name\":\"Test User\",\"id\":\"100000000000000\",\"picture\":\"http:\\/\\/img.example\\/avatar0.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}");
    }

    /**
     * Only logs; nothing is sent to SocialWrapper.
     */
    public void fbInviteFriends(String strParams) {
        LogD("fbInviteFriends( " + strParams.toString() + ") invoked!");
    }

    @Override
    public Vector<Map<String, String>> getFriends(Map<String, String> cpInfo) {
        // cpInfo must be non-null, because toString() is called on it for the log message.
        LogD("getFriends(" + cpInfo.toString() + ") invoked!");
        SocialWrapper.onSocialResult(this, 26,"[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://img.example/avatar1.jpg\",\"installed\":true},{\"name\":\"Alice\",\"id\":\"100000000000002\",\"picture\":\"https://img.example/avatar1.jpg\",\"installed\":true},{\"name\":\"Bob\",\"id\":\"100000000000003\",\"picture\":\"https://img.example/avatar2.jpg\",\"installed\":true},{\"name\":\"Carol\",\"id\":\"100000000000004\",\"picture\":\"https://img.example/avatar3.jpg\",\"installed\":true}]");
        // The returned list is built independently of the callback data. It has ten maps, and for
        // example i=3 gives {name:"a3", age:"3"}.
        Vector<Map<String,String>> friendsInfoList = new Vector<Map<String,String>>();
        for (int i = 0; i <10; i++) {
            Map<String, String> friendInfo = new HashMap<String, String>();
            friendInfo.put("name","a"+i);
            friendInfo.put("age",""+i);
            friendsInfoList.addElement(friendInfo);
        }
        return friendsInfoList;
    }

    public void getFriendsInfo(String strParams) {
        // The log text names fbGetFriendsInfo, so log output from this method and from
        // fbGetFriendsInfo looks the same.
        LogD("fbGetFriendsInfo( " + strParams.toString() + ") invoked!");
        SocialWrapper.onSocialResult(this, 26,"[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://img.example/avatar1.jpg\",\"installed\":true},{\"name\":\"Alice\",\"id\":\"100000000000002\",\"picture\":\"https://img.example/avatar1.jpg\",\"installed\":true},{\"name\":\"Bob\",\"id\":\"100000000000003\",\"picture\":\"https://img.example/avatar2.jpg\",\"installed\":true},{\"name\":\"Carol\",\"id\":\"100000000000004\",\"picture\":\"https://img.example/avatar3.jpg\",\"installed\":true}]");
    }

    public void getMyInfo(String strParams) {
        // Same callback and log text as fbGetMyInfo.
        LogD("fbGetMyInfo( " + strParams.toString() + ") invoked!");
        SocialWrapper.onSocialResult(this, 29, "{\"name\":\"Test User\",\"id\":\"100000000000000\",\"picture\":\"http:\\/\\/img.example\\/avatar0.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}");
    }

    public String getPluginId() {
        LogD("getPluginId() invoked");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String inviteFriend(Map<String, String> cpInfo) {
        LogD("inviteFriend( " + cpInfo.toString() + ") invoked!");
        String result = "";
        // Builds {"code":0,"data":{"result":"0","uid":[]}} and sends it as code 24. The returned
        // string stays empty in every case.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.putOpt("code", 0);
            JSONObject dataJson=new JSONObject();
            dataJson.putOpt("result","0");
            JSONArray jsonArray=new JSONArray();
            dataJson.putOpt("uid",jsonArray);
            jsonObject.putOpt("data",dataJson);
            SocialWrapper.onSocialResult(this,24,jsonObject.toString());
        } catch (JSONException e) {
            // If putOpt throws, the code 24 callback is skipped and only a stack trace is printed.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does nothing. LogD follows Wrapper.isDebugMode() instead of this flag.
     */
    @Override
    public void setDebugMode(boolean mode) {
    }

    public void showAchievements() {
        LogD("showAchievements invoked!");
    }

    public void showLeaderboard() {
        LogD("showLeaderboard invoked!");
    }

    public void submitScore(String leaderboardId, int score) {
        LogD("submitScore invoked!");
        // leaderboardId and score are not read. It always reports code 1 with a fixed message.
        SocialWrapper.onSocialResult(this, 1, "提交社交分数");
    }

    public void unlockAchievement(Map<String, String> cpInfo) {
        // cpInfo is not read; the method only logs.
        LogD("unlockAchievement invoked!");
    }
}
