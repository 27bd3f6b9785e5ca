/*
 * Sends login, order, payment notify, real-name, server-URL and uapi-key requests to the stub
 * backend started by TestGame, each with a good input and a bad one, and also checks the failure
 * paths and the udid. Each request hands its answer to a Reply, whose text() runs the main looper
 * until the answer arrives. Bad inputs are made by swapping one developer-info value for a single
 * request.
 */
package com.peltetra.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.peltetra.TestGame;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each backend request through WrapperUtil and NetworkUtil to the stub and back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    /**
     * Keeps the answer it receives. The field is volatile because the answer is written off the
     * test thread and read in the await loop.
     */
    static class Reply implements SdkHttpListener {
        volatile String got;
        public void onResponse(String response) { got = response; }
        /**
         * An error is stored as the literal "onError", so one string check covers both outcomes.
         */
        public void onError() { got = "onError"; }
        JSONObject json() throws Exception { return new JSONObject(text()); }
        String text() throws Exception {
            TestGame.await(() -> got != null);
            return got;
        }
    }

    private static Hashtable<String, String> table(String... kv) {
        Hashtable<String, String> t = new Hashtable<String, String>();
        // The arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // when it reaches the last key.
        for (int i = 0; i < kv.length; i += 2) t.put(kv[i], kv[i + 1]);
        return t;
    }

    /** Sends the developer info's key under another value, then puts it back. */
    private static JSONObject withKey(String key, String value, Callable<Reply> send) throws Exception {
        // put returns the previous value, which is kept so finally can restore it even when the
        // request or the JSON parse fails.
        String kept = Wrapper.getDeveloperInfo().put(key, value);
        try {
            return send.call().json();
        } finally {
            Wrapper.getDeveloperInfo().put(key, kept);
        }
    }

    private static Reply login(Activity game, String pid) {
        Reply r = new Reply();
        // Only the pid argument changes between calls. An empty pid is what the stub refuses below
        // with "pid is missing".
        UserWrapper.getAccessToken(game, UserWrapper.getAccessTokenInfo("debug", "tok", "", pid, "nick",
                "1", "", "0", "", "", "", "", ""), r);
        return r;
    }

    private static Reply order(Activity game) {
        Hashtable<String, String> data = IAPWrapper.formatPayRequestData("6", "r1", "1", "u1", "p1", "宝石",
                "60", "gold", "1", "ext");
        data.put("r_order_url", Wrapper.getSDKParm_r_order_url("debug"));
        Reply r = new Reply();
        IAPWrapper.getPayOrderId(game, data, r);
        return r;
    }

    private static Reply uapi(Activity game) {
        Reply r = new Reply();
        WrapperUtil.requestWithUapiKey(game, r);
        return r;
    }

    @Test
    public void loginAnswersTheUserAndPassesARefusalOn() throws Exception {
        Activity game = TestGame.start();
        JSONObject ret = login(game, "alice").json().getJSONObject("rsdk_ret");
        assertEquals("debug_", ret.getString("pid_prefix"));
        assertEquals("alice", ret.getString("third_userid"));
        assertEquals("1", ret.getString("user_type"));
        assertEquals("0", ret.getString("identity_auth"));
        // A refusal reaches the listener through onResponse as the server's JSON text, not as
        // onError.
        assertEquals("{\"status\":\"fail\",\"msg\":\"pid is missing\"}", login(game, "").text());
    }

    @Test
    public void orderGivesAnOrderIdAndRefusesABadToken() throws Exception {
        Activity game = TestGame.start();
        JSONObject ok = order(game).json();
        assertEquals("ok", ok.getString("status"));
        // Only the form of the order id is checked here, all digits, not its value.
        assertTrue(ok.getString("order_id").matches("\\d+"));
        // Swapping private_key for this one request makes the stub refuse the order's token.
        assertEquals("token is wrong", withKey("private_key", "wrong", () -> order(game)).getString("msg"));
    }

    @Test
    public void notifyAcceptsAKnownOrderAndGivesReasonsOtherwise() throws Exception {
        Activity game = TestGame.start();
        String orderId = order(game).json().getString("order_id");
        String notifyUrl = Wrapper.getSDKParm_r_nofify_url("debug");
        Reply ok = new Reply();
        // The Order_Id comes from an order the stub has just issued, so the notify succeeds.
        IAPWrapper.sendPaymentToServer(game, table("server_url", notifyUrl, "Order_Id", orderId,
                "Product_Name", "宝石", "rsdkAppKey", TestGame.UAPI_KEY), false, ok);
        assertEquals("{\"status\":\"success\"}", ok.text());
        Reply no = new Reply();
        // Order id "1" was never issued. The msg of the refusal is an array of reasons, and its
        // first entry names that id.
        IAPWrapper.sendPaymentToServer(game, table("server_url", notifyUrl, "Order_Id", "1"), true, no);
        JSONObject fail = no.json();
        assertEquals("fail", fail.getString("status"));
        assertEquals("unknown Order_Id: 1", fail.getJSONArray("msg").getString(0));
    }

    @Test
    public void realNameCheckAcceptsAValidIdAndRefusesABadOne() throws Exception {
        Activity game = TestGame.start();
        String url = "http://127.0.0.1/rsdk-base-server/user/check_identity_auth/2000/check/v1";
        Reply ok = new Reply();
        WrapperUtil.identityAuth(game, table("identityAuth_url", url, "platform_user_id", "debug_10001",
                "real_name", "张三", "identity_card_number", "11010519491231002X", "udid", WrapperUtil.getUdid()), ok);
        assertEquals("{\"status\":\"ok\"}", ok.text());
        Reply no = new Reply();
        WrapperUtil.identityAuth(game, table("identityAuth_url", url, "platform_user_id", "debug_10001",
                "real_name", "张三", "identity_card_number", "110105194912310021", "udid", "u"), no);
        // The second id differs from the accepted one only in its last character, and the stub
        // refuses it with this format message.
        assertEquals("身份证号码格式不正确", no.json().getString("msg"));
    }

    @Test
    public void serverUrlRequestHandsTheReplyOnAsIs() throws Exception {
        Activity game = TestGame.start();
        Reply ok = new Reply();
        WrapperUtil.requestWithServerUrl(game, table("server_url", Constants.url_uapi, "uapi_key", TestGame.UAPI_KEY), ok);
        // The server_url entry picks the endpoint. Pointed at the uapi URL, the reply carries the
        // game's key under data.
        assertEquals(TestGame.UAPI_KEY, ok.json().getJSONObject("data").getString("uapi_key"));
        Reply no = new Reply();
        WrapperUtil.requestWithServerUrl(game, table("server_url", Wrapper.getDeveloperInfo().get("oauthLoginServer"),
                "private_key", "wrong", "rsdk_param", "{}"), no);
        // The oauth login server refuses the wrong private_key, and its reply text reaches the
        // listener exactly as sent.
        assertEquals("{\"status\":\"fail\",\"msg\":\"private_key is wrong\"}", no.text());
    }

    @Test
    public void uapiKeyRequestAnswersTheGamesKeyAndRefusesAnUnknownOne() throws Exception {
        Activity game = TestGame.start();
        assertEquals(TestGame.UAPI_KEY, uapi(game).json().getJSONObject("data").getString("uapi_key"));
        // Swapping uApiKey in the developer info for one request produces the stub's unknown-key
        // refusal.
        assertEquals("unknown uapi_key", withKey("uApiKey", "nope", () -> uapi(game)).getString("msg"));
    }

    @Test
    public void non200AndUnreachableServerGiveOnError() throws Exception {
        Activity game = TestGame.start();
        Reply missing = new Reply();
        // A path the stub does not serve gives a non-200 status, which arrives as onError rather
        // than as text.
        WrapperUtil.requestWithServerUrl(game, table("server_url", "http://127.0.0.1/rsdk-base-server/none"), missing);
        assertEquals("onError", missing.text());
        int port;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        Reply dead = new Reply();
        WrapperUtil.requestWithServerUrl(game, table("server_url", "http://127.0.0.1:" + port + "/"), dead);
        assertEquals("onError", dead.text());
    }

    @Test
    public void udidIsTheDigestOfTheDeviceIds() throws Exception {
        Activity game = TestGame.start();
        String udid = WrapperUtil.getUdid();
        // The udid is 32 lower-case hex digits, the length of a 128-bit digest, and a second call
        // returns the same value.
        assertTrue(udid, udid.matches("[0-9a-f]{32}"));
        assertEquals(udid, WrapperUtil.getUdid());
        // Changing ANDROID_ID changes the udid, which shows it is one of the inputs.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "other-android-id");
        String byAndroidId = WrapperUtil.getUdid();
        assertNotEquals(udid, byAndroidId);
        // Setting a device id changes the udid again, so the TelephonyManager device id is an
        // input too. READ_PHONE_STATE was granted in TestGame.start.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000000000001");
        assertNotEquals(byAndroidId, WrapperUtil.getUdid());
    }
}
