package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user the backend's login reply names. toString() is the JSON that plugins report with login
 * code 2 and RSDKPlatform parses.
 */
public class LoginCallbackDataInfo {
    /**
     * Fields start as "" because JSONObject.put drops a key whose value is null, so toString shows
     * every key.
     */
    public String pid = "";
    public String pid_prefix = "";
    public String user_type = "";
    public String third_userid = "";
    public String custom_data = "";

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pid", pid);
            jo.put("pid_prefix", pid_prefix);
            jo.put("user_type", user_type);
            jo.put("third_userid", third_userid);
            jo.put("custom_data", custom_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
