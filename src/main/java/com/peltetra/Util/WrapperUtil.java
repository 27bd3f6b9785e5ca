/*
 * Builds and sends the SDK's HTTP requests for a login token, an order, identity checks, payment
 * reports and a uapi-key lookup. Each request takes a Hashtable of fields, removes the target URL
 * from it, turns the rest into name-value pairs and hands them to a new NetworkUtil. A listener
 * wrapper forwards the result to the caller's SdkHttpListener. The signed requests sort the
 * remaining keys, join their values, append the developer private_key and MD5 the result into a
 * token, sent beside a Base64 JSON copy of the same fields. The class also keeps a persisted
 * on/off switch, a device-id hash and a URL host swap.
 */
package com.peltetra.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class WrapperUtil {

    /**
     * Points to the same table object passed to the latest getPayOrderId or sendPaymentToServer
     * call, so readers see it after those methods removed their keys. It is null until one of them
     * runs.
     */
    private static Hashtable<String, String> mParamHashtable = null;

    static Hashtable getParamHashtable() {
        return mParamHashtable;
    }

    /**
     * The last NetworkUtil created by a request method other than requestWithUapiKey. Each call
     * replaces it, and destroy clears it.
     */
    private static NetworkUtil mNetworkUtil = null;

    /**
     * 请求data中server_url指定的地址，其余条目作为参数
     *
     * @param context
     * @param data
     * @param sdklistener
     */
    public static void requestWithServerUrl(final Context context, final Hashtable<String, String> data,
                                            final SdkHttpListener sdklistener) {
        try {
            // The URL key is removed from the caller's table, so it is not sent as a parameter and
            // is gone from data afterwards. If the key is absent, a null URL is passed on.
            String server_url = data.get("server_url");
            data.remove("server_url");

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            Set<String> key = data.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String s = it.next();
                String v = data.get(s);
                // Hashtable iteration order is unspecified, so the parameter order in the request
                // is not fixed.
                params.add(new BasicNameValuePair(s, v));
            }
            mNetworkUtil = new NetworkUtil(context);
            mNetworkUtil.requestWithDialog(new ForwardSdkHttpListener(sdklistener), params, server_url);
        } catch (Exception e) {
            // Any exception while building or dispatching, such as a null table, reaches the
            // caller only as onError, with no detail.
            e.printStackTrace();
            sdklistener.onError();

        }
    }

    public static String replaceStandbyDomain(String domain) {
        try {
            Pattern p = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)");
            Matcher m = p.matcher(domain);
            // Without a scheme nothing matches and domain comes back unchanged. The matcher runs
            // over the original string, so with several matches only the last one's rebuilt value
            // is kept.
            while (m.find()) {
                // 配置了备用域名时替换域名部分
                if (Wrapper.getDeveloperInfo().get("standby_domain_name") != null) {
                    domain = m.group(1) + Wrapper.getDeveloperInfo().get("standby_domain_name") + m.group(3);
                }

            }
        } catch (Exception e) {
            // On an exception, such as a null domain, the input is returned as it was.
            e.printStackTrace();
        }
        return domain;
    }

    /**
     * @param context
     * @param data
     * @param sdklistener
     */
    public static void getAccessToken(final Context context, final Hashtable<String, String> data,
                                      final SdkHttpListener sdklistener) {
        try {

            // A login server address from UserWrapper takes precedence. The table's server_url is
            // used only when that address is null or empty.
            String server_url = UserWrapper.getLoginServerIP();

            if (TextUtils.isEmpty(server_url)) {
                server_url = data.get("server_url");
            }
            Log.d("getLoginServerIP", server_url);
            // This removal runs even when the UserWrapper address was used, so server_url is never
            // forwarded as a parameter.
            data.remove("server_url");
            // Hashtable.put rejects null values, so a missing private_key or login server id
            // throws here and ends in onError.
            data.put("private_key", Wrapper.getDeveloperInfo().get("private_key"));

            data.put("server_id", UserWrapper.getLoginServerId());

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            Set<String> key = data.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String s = it.next();
                String v = data.get(s);
                params.add(new BasicNameValuePair(s, v));
            }
            mNetworkUtil = new NetworkUtil(context);
            // Responses go through UserSdkHttpListener, not the plain forwarder used by
            // requestWithServerUrl.
            mNetworkUtil.requestWithDialog(new UserSdkHttpListener(sdklistener), params, server_url);

        } catch (Exception e) {
            e.printStackTrace();
            sdklistener.onError();
        }

    }

    /**
     * 以uapi_key请求数据
     *
     * @param context
     * @param sdklistener
     */
    public static void requestWithUapiKey(final Context context, final SdkHttpListener sdklistener) {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The only parameter is the developer's uApiKey. The URL is the constant uapi address
            // after any standby-domain swap, and this NetworkUtil is not stored in mNetworkUtil.
            params.add(new BasicNameValuePair("uapi_key", Wrapper.getDeveloperInfo().get("uApiKey")));

            new NetworkUtil(context).requestWithDialog(new ContextSdkHttpListener(sdklistener, context), params, replaceStandbyDomain(Constants.url_uapi));
        } catch (Exception e) {
            e.printStackTrace();
            sdklistener.onError();
        }
    }

    /**
     * 开关控制
     *
     * @return on ，off
     */
    public static String getStatus() {
        // The result is "" only if reading preferences throws. Otherwise it is the stored value,
        // or "off" when nothing was saved.
        String status = "";
        try {
            SharedPreferences shareDate = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);
            status = shareDate.getString("status", "off");
            Log.d("SharedPreferences", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * @param status
     */
    public static void setStatus(String status) {
        try {
            Log.d("SharedPreferences", status);
            SharedPreferences shareDate = PluginWrapper.getContext().getSharedPreferences("switch", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shareDate.edit();
            editor.putString("status", status);
            // commit writes synchronously, so the value is persisted before setStatus returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下单请求数据方法
     *
     * @param context
     * @param data
     * @param sdklistener
     */
    public static void getPayOrderId(final Context context, final Hashtable<String, String> data, final SdkHttpListener sdklistener) {
        try {
            // The caller's table is stored before the removals below, so getParamHashtable later
            // sees it without uapi_secret and r_order_url.
            mParamHashtable = data;
            // Removing uapi_secret first keeps it out of both the JSON payload and the signed
            // values.
            data.remove("uapi_secret");


            String SERVER_URL_GET_ORDER = data.get("r_order_url");
            data.remove("r_order_url");

            // The JSON copy holds every remaining field, encoded as UTF-8 and then Base64 without
            // line breaks.
            String jsonData = nativeEncodeToString(new JSONObject(data).toString());

            String[] sortString = new String[data.size()];

            Set<String> key = data.keySet();
            Object[] keys = key.toArray();
            for (int i = 0; i < keys.length; ++i) {
                sortString[i] = keys[i] + "";
            }
            // Sorting the keys makes the token independent of Hashtable order. For {b:"2", a:"1"}
            // with private_key "k", the keys sort to a, b, the values join to "12", and the token
            // is the MD5 of "12k". Keys are not signed, and values are joined with no separator.
            Arrays.sort(sortString);

            int index = 0;
            StringBuffer values = new StringBuffer();
            while (index < sortString.length) {

                values.append(data.get(sortString[index]));
                index++;
            }

            // If private_key is missing, string concatenation appends the text "null".
            String token = nativeEncodeToken(values.toString() + Wrapper.getDeveloperInfo().get("private_key"));

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("json_data", jsonData));
            params.add(new BasicNameValuePair("flag", "custom"));
            params.add(new BasicNameValuePair("os", "and"));


            mNetworkUtil = new NetworkUtil(context);

            // A non-empty order_url from developer info overwrites the shared Constants.url_order,
            // which also affects later calls.
            if (Wrapper.getDeveloperInfo().containsKey("order_url") && !TextUtils.isEmpty(Wrapper.getDeveloperInfo().get("order_url"))) {
                Constants.url_order = Wrapper.getDeveloperInfo().get("order_url");
            }

            // r_order_url from data takes precedence. url_order is the fallback when that value is
            // absent or empty.
            if (TextUtils.isEmpty(SERVER_URL_GET_ORDER)) {
                SERVER_URL_GET_ORDER = Constants.url_order;
            }

            if (getStatus().equals("on")) {
            }

            Log.d("SERVER_URL_GET_ORDER", SERVER_URL_GET_ORDER);
            // The order request shows a dialog, while identityAuth uses the variant without one.
            mNetworkUtil.requestWithDialog(new IAPSdkHttpListener(context, sdklistener), params, SERVER_URL_GET_ORDER);

        } catch (Exception e) {
            e.printStackTrace();
            sdklistener.onError();

        }

    }

    /**
     * 实名认证请求数据方法
     *
     * @param context
     * @param data
     * @param sdklistener
     */
    public static void identityAuth(final Context context, final Hashtable<String, String> data, final SdkHttpListener sdklistener) {
        try {
            // Unlike getPayOrderId, this method neither stores data in mParamHashtable nor removes
            // uapi_secret, so any such key is signed and sent.
            String identityAuth_url = data.get("identityAuth_url");
            data.remove("identityAuth_url");

            Log.d("identityAuthParams:", data.toString());
            String jsonData = nativeEncodeToString(new JSONObject(data).toString());

            String[] sortString = new String[data.size()];

            Set<String> key = data.keySet();
            Object[] keys = key.toArray();
            for (int i = 0; i < keys.length; ++i) {
                sortString[i] = keys[i] + "";
            }
            Arrays.sort(sortString);

            int index = 0;
            StringBuffer values = new StringBuffer();
            while (index < sortString.length) {

                values.append(data.get(sortString[index]));
                index++;
            }

            String token = nativeEncodeToken(values.toString() + Wrapper.getDeveloperInfo().get("private_key"));

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", token));
            // The payload goes under "data" rather than "json_data", and the flag and os fields
            // are not added.
            params.add(new BasicNameValuePair("data", jsonData));

            mNetworkUtil = new NetworkUtil(context);

            Log.d("SERVER_URL_identityAuth", identityAuth_url);

            mNetworkUtil.requestWithOutDialog(new IAPSdkHttpListener(context, sdklistener), params, identityAuth_url);

        } catch (Exception e) {
            e.printStackTrace();
            sdklistener.onError();

        }

    }

    /**
     * 支付结果上报方法
     *
     * @param context
     * @param data
     * @param isShowDialog
     * @param sdklistener
     */
    public static void sendPaymentToServer(final Context context, final Hashtable<String, String> data, boolean isShowDialog, final SdkHttpListener sdklistener) {
        try {
            // The table is stored before server_url is removed, so the kept table loses that key
            // as well.
            mParamHashtable = data;

            String server_url = data.get("server_url");
            data.remove("server_url");

            // getBytes() here uses the platform default charset, while nativeEncodeToString
            // encodes explicitly as UTF-8.
            String jsonData = Base64.encodeToString(new JSONObject(data).toString().getBytes(), Base64.NO_WRAP);

            String[] sortString = new String[data.size()];

            Set<String> key = data.keySet();
            Object[] keys = key.toArray();
            for (int i = 0; i < keys.length; ++i) {
                sortString[i] = keys[i] + "";
            }
            Arrays.sort(sortString);

            int index = 0;
            StringBuffer values = new StringBuffer();
            while (index < sortString.length) {

                values.append(data.get(sortString[index]));
                index++;
            }

            String token = nativeEncodeToken(values.toString() + Wrapper.getDeveloperInfo().get("private_key"));

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("data", jsonData));

            mNetworkUtil = new NetworkUtil(context);
            Log.d("SERVER_URL_GET_ORDER", server_url);

            // isShowDialog selects between the two NetworkUtil request variants. Both use
            // IAPSdkHttpListener.
            if (isShowDialog) {
                mNetworkUtil.requestWithDialog(new IAPSdkHttpListener(context, sdklistener), params, server_url);

            } else {

                mNetworkUtil.requestWithOutDialog(new IAPSdkHttpListener(context, sdklistener), params, server_url);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sdklistener.onError();

        }

    }


    private static String nativeEncodeToken(String text) {
        return MD5Util.md5(text);
    }

    private static String nativeEncodeToString(String text) {
        return Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void authPrivateKey(String key) {
        // Channel "999999" skips the check. Otherwise, if developer info has a privateKey that
        // differs from key, the error is logged and the process exits. If privateKey is absent,
        // any key passes.
        if (Wrapper.getChannelId().equals("999999")) {

        } else {
            if (Wrapper.getDeveloperInfo().containsKey("privateKey")) {
                if (!key.equals(Wrapper.getDeveloperInfo().get("privateKey"))) {
                    Log.e("RSDK", " the params appKey are wrong");
                    System.exit(0);
                }
            }

        }
    }

    /**
     * @return 设备标识的MD5
     */
    public static String getUdid() {
        final String tmDevice, androidId, serialId;

        TelephonyManager tm = (TelephonyManager) PluginWrapper
                .getContext().getSystemService(Context.TELEPHONY_SERVICE);
        tmDevice = tm.getDeviceId();
        androidId = Settings.Secure.getString(PluginWrapper
                .getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        serialId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Build.SERIAL : "NO_SERIAL";

        // The three values are concatenated before hashing, so a null device id or Android id
        // becomes the text "null". Devices before Gingerbread contribute "NO_SERIAL".
        return MD5Util.md5(tmDevice + androidId + serialId);
    }

    static NetworkUtil destroy() {
        // Only clears the shared reference, and always returns null.
        mNetworkUtil = null;
        return null;
    }

}
