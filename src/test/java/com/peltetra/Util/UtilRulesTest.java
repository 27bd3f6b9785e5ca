/*
 * Checks the input rules of RSDKChecker, VerifyUtil and MD5Util against fixed inputs, including
 * the exact text each refusal shows as a toast. Each test that can show a toast first calls
 * TestGame.start, so a game activity exists to act as the context. The product and user builders
 * return data that passes, and each case then changes one field to reach one rule. The refused
 * helper needs both a false result and that exact text as the latest toast, so a silent refusal or
 * a wrong message fails the test.
 */
package com.peltetra.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peltetra.TestGame;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** RSDKChecker's, VerifyUtil's and MD5Util's rules with their fault cases. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /**
     * The expected text also serves as the failure message, so a failing case names itself. Only
     * the latest toast is compared, so the check must run right after the call under test.
     */
    private static void refused(boolean passed, String toast) {
        assertFalse(toast, passed);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Passes checkProductInfo: the price has two decimals, and coinNum, zoneId and gameUserId are
     * all digits, so each case below breaks a single rule.
     */
    private static ProductInfo product() {
        ProductInfo p = new ProductInfo();
        p.setPrice("12.50");
        p.setProductId("p1");
        p.setProductName("宝石");
        p.setCoinNum("60");
        p.setZoneId("1");
        p.setGameUserId("7");
        p.setRoleUserName("bob");
        return p;
    }

    /**
     * registTimestamp comes from the caller because the cases differ only in it: empty and ten
     * digits pass, while null and nine digits are refused.
     */
    private static AnalyticsInfo user(String registTimestamp) {
        AnalyticsInfo a = new AnalyticsInfo();
        a.setGameUserID("7");
        a.setGameUserName("bob");
        a.setZoneID("1");
        a.setRegistTimestamp(registTimestamp);
        return a;
    }

    @Test
    public void checkerPatternsAndMessages() throws Exception {
        TestGame.start();
        // A price needs at least one digit before the point and at most two after it. A bare
        // trailing point, as in "12.", still matches.
        for (String price : new String[] {"12", "12.", "12.5", "12.50"}) assertTrue(price.matches(RSDKChecker.pricePattern));
        for (String price : new String[] {".5", "12.345", "-1", "1,5"}) assertFalse(price.matches(RSDKChecker.pricePattern));
        // numberPattern accepts digits only, which is why "10.5" as coinNum and "v1" as
        // roleVipLevel are refused below.
        assertFalse("1.5".matches(RSDKChecker.numberPattern));

        assertTrue(RSDKChecker.checkProductInfo(product()));
        ProductInfo p = product();
        p.setPrice(null);
        refused(RSDKChecker.checkProductInfo(p), "支付失败，参数错误：price不能为null或空字符串");
        p.setPrice("12.345");
        refused(RSDKChecker.checkProductInfo(p), "支付失败，参数错误：price格式不正确");
        p = product();
        p.setCoinNum("10.5");
        refused(RSDKChecker.checkProductInfo(p), "支付失败，参数错误：coinNum格式不正确，须由纯数字组成");
        p = product();
        // Optional fields pass when null or empty, but once one is set it must still be all
        // digits, as roleVipLevel shows.
        p.setProductCount(null);
        p.setRoleLevel("");
        assertTrue(RSDKChecker.checkProductInfo(p));
        p.setRoleVipLevel("v1");
        refused(RSDKChecker.checkProductInfo(p), "支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");

        // The second argument starts each refusal message (注册, 升级 and 登录 below), so one checker
        // serves several kinds of report.
        assertTrue(RSDKChecker.checkUserAnalyticsData(user(""), "登录"));
        assertTrue(RSDKChecker.checkUserAnalyticsData(user("1700000000"), "登录"));
        refused(RSDKChecker.checkUserAnalyticsData(user(null), "注册"), "注册统计失败，参数错误：registTimestamp不能为null");
        refused(RSDKChecker.checkUserAnalyticsData(user("170000000"), "升级"),
                "升级统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成");
        // A null info is refused with its own message instead of throwing.
        refused(RSDKChecker.checkUserAnalyticsData((AnalyticsInfo) null, "登录"), "登录统计失败，参数错误：AnalyticsInfo不能为null");

        AnalyticsInfo pay = user("");
        pay.setOrderID("100001");
        pay.setPrice("6");
        pay.setCoinNum("60");
        assertTrue(RSDKChecker.checkPayAnalyticsData(pay));
        // Pay data also requires gameUserID to be digits only, so a single letter refuses the
        // whole report.
        pay.setGameUserID("u7");
        refused(RSDKChecker.checkPayAnalyticsData(pay), "支付统计失败，参数错误：gameUserID格式不正确，须由纯数字组成");
    }

    @Test
    public void toastIsMadeWithTheCurrentContext() throws Exception {
        TestGame.start();
        RSDKChecker.showErrorMessage("one");
        // A second start must become the context for later toasts. The mContext field of the
        // latest toast proves that the second activity was used, not the first.
        Activity second = TestGame.start();
        RSDKChecker.showErrorMessage("two");
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        assertSame(second, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
        // With no context, showErrorMessage must return without throwing. The finally block
        // restores the context so later tests still have one.
        PluginWrapper.init(null);
        try {
            RSDKChecker.showErrorMessage("before any context");
        } finally {
            PluginWrapper.init(second);
        }
    }

    @Test
    public void realNameAndIdCardRules() throws Exception {
        TestGame.start();
        // From these cases a valid name has two to five characters, with no Latin letters and no
        // spaces. A blank or null name gets the empty-name message.
        assertNull(VerifyUtil.verifyRealName("张三"));
        assertNull(VerifyUtil.verifyRealName("欧阳娜娜娜"));
        assertEquals("姓名不能为空", VerifyUtil.verifyRealName(" "));
        assertEquals("姓名不能为空", VerifyUtil.verifyRealName(null));
        for (String name : new String[] {"张", "欧阳娜娜娜娜", "Zhang", "张 三"}) {
            assertEquals(name, "姓名格式不正确", VerifyUtil.verifyRealName(name));
        }

        // Accepted: an 18-digit number ending in X in either case, 29 February 2000 (a leap year),
        // and the 15-digit older form.
        for (String id : new String[] {"11010519491231002X", "11010519491231002x", "440304200002290014",
                "650102198001011234", "110105491231002"}) {
            assertNull(id, VerifyUtil.verifyIdentification(id));
        }
        assertEquals("身份证号码不能为空", VerifyUtil.verifyIdentification(""));
        for (String id : new String[] {
                "110105194912310021", // check digit
                "440304190002290018", // 1900 is no leap year
                "110105200002300015", // 30 February
                "100105194912310028", "660105194912310027", // area outside 11..65
                "110105209901010012", // a year to come
                "1101051949123100X2", "11010519491231002", "11010549123100"}) {
            assertEquals(id, "身份证号码格式不正确", VerifyUtil.verifyIdentification(id));
        }
        // validIdentification returns only a boolean, but it shows the same format message as a
        // toast. A 16-digit number fits neither the 15-digit nor the 18-digit form.
        assertFalse(VerifyUtil.validIdentification("1101051949123100"));
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void md5IsLowerHexWithLeadingZeros() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(""));
        // Digests are 32 lower-case hex characters with leading zeros kept, as in 0cc1… for "a".
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Util.md5("a"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.md5("中文"));
        // md5_16 takes characters 8 to 23 of the full digest. For 0cc175b9c0f1b6a831c399e269772661
        // it drops 0cc175b9 and 69772661, leaving c0f1b6a831c399e2. A null input gives an empty
        // string instead of an exception.
        assertEquals("c0f1b6a831c399e2", MD5Util.md5_16("a"));
        assertEquals("", MD5Util.md5_16(null));
    }
}
