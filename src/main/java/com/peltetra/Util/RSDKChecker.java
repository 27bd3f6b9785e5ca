/*
 * Validates the string fields of payment and analytics requests before they are used, taking
 * either a parameter map or an AnalyticsInfo or ProductInfo object. Each check method runs a
 * single if/else-if chain in a fixed field order, so it stops at the first rule that fails. It
 * reports only that failure through showErrorMessage and returns false, or returns true when every
 * rule passes. showErrorMessage logs the message at once, then posts a centered toast to the main
 * thread and replaces any earlier toast through the shared commonToast field. Required fields are
 * tested for null or empty before their format, and optional fields are format-checked only when
 * present.
 */
package com.peltetra.Util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Map;

public class RSDKChecker {
    /**
     * Matches a string made only of ASCII digits, with no sign, point or spaces. Because * allows
     * zero digits, it also matches the empty string, so each required field is tested with
     * TextUtils.isEmpty before this pattern is applied.
     */
    public static final String numberPattern = "^[0-9]*$";
    /**
     * Requires one or more digits, then at most one dot and at most two more digits, across the
     * whole string. "6", "6." and "6.99" match, while ".5", "6.999", "-1" and "1,000" do not.
     */
    public static final String pricePattern = "^[0-9]+\\.{0,1}[0-9]{0,2}$";
    /**
     * A single Toast is shared by all checks so that a new error replaces the one on screen instead
     * of stacking a queue of toasts.
     */
    private static Toast commonToast;

    /**
     * Validates an order parameter map keyed by names such as Product_Price and Coin_Num. There is
     * no null test on paramMap, so a null map throws NullPointerException instead of returning
     * false. Product_Price, Product_Id, Product_Name, Coin_Num, Server_Id and Role_Id are
     * required. Product_Count, Role_Level and Role_Vip_Level may be missing or empty but must be
     * digits when given.
     */
    public static boolean checkOrders(Map<String, String> paramMap) {
        boolean checkValue = true;
        if (TextUtils.isEmpty(paramMap.get("Product_Price"))) {
            showErrorMessage("支付失败，参数错误：Product_Price不能为null或空字符串");
            checkValue = false;
        } else if (!paramMap.get("Product_Price").matches(pricePattern)) {
            showErrorMessage("支付失败，参数错误：Product_Price格式不正确");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("Product_Id"))) {
            showErrorMessage("支付失败，参数错误：Product_Id不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("Product_Name"))) {
            showErrorMessage("支付失败，参数错误：Product_Name不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("Coin_Num"))) {
            showErrorMessage("支付失败，参数错误：Coin_Num不能为null或空字符串");
            checkValue = false;
        } else if (!paramMap.get("Coin_Num").matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：Coin_Num格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(paramMap.get("Product_Count")) && !paramMap.get("Product_Count").matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：Product_Count格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("Server_Id"))) {
            showErrorMessage("支付失败，参数错误：Server_Id不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("Role_Id"))) {
            showErrorMessage("支付失败，参数错误：Role_Id不能为null或空字符串");
            checkValue = false;
        } else if (!TextUtils.isEmpty(paramMap.get("Role_Level")) && !paramMap.get("Role_Level").matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：Role_Level格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(paramMap.get("Role_Vip_Level")) && !paramMap.get("Role_Vip_Level").matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：Role_Vip_Level格式不正确，须由纯数字组成");
            checkValue = false;
        }
        return checkValue;
    }

    /**
     * Map form of the payment analytics check, keyed by lower-case names such as game_user_id and
     * price. Unlike checkOrders it tests for a null map. It requires price and num_items as well
     * as the user, server, currency and content_type fields, and level and vip_level are optional
     * digit fields. game_user_id is only tested for emptiness here, whereas the AnalyticsInfo
     * overload also requires it to be digits.
     */
    public static boolean checkPayAnalyticsData(Map<String, String> paramMap) {
        boolean checkValue = true;
        if (paramMap == null) {
            showErrorMessage("支付统计失败，参数错误：AnalyticsInfo不能为null");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_id"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_name"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串");
            checkValue = false;
        } else if (!TextUtils.isEmpty(paramMap.get("level")) && !paramMap.get("level").matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(paramMap.get("vip_level")) && !paramMap.get("vip_level").matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("server_id"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("server_name"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_SERVER_NAME不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("currency"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_CURRENCY不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("price"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_PRICE不能为null或空字符串");
            checkValue = false;
        } else if (!paramMap.get("price").matches(pricePattern)) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_PRICE格式不正确");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("num_items"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS不能为null或空字符串");
            checkValue = false;
        } else if (!paramMap.get("num_items").matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("content_type"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_CONTENT_TYPE不能为null或空字符串");
            checkValue = false;
        }
        return checkValue;
    }

    /**
     * Object form of the payment analytics check. gameUserID, zoneID and coinNum must be non-empty
     * digits, price must match pricePattern, and orderID and gameUserName must be non-empty.
     * roleLevel, roleVipLevel and productCount are optional digit fields. A null analyticsInfo
     * yields false with a message instead of an exception.
     */
    public static boolean checkPayAnalyticsData(AnalyticsInfo analyticsInfo) {
        boolean checkValue = true;
        if (analyticsInfo == null) {
            showErrorMessage("支付统计失败，参数错误：AnalyticsInfo不能为null");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            showErrorMessage("支付统计失败，参数错误：gameUserID不能为null或空字符串");
            checkValue = false;
        } else if (!analyticsInfo.getGameUserID().matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：gameUserID格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getGameUserName())) {
            showErrorMessage("支付统计失败，参数错误：gameUserName不能为null或空字符串");
            checkValue = false;
        } else if (!TextUtils.isEmpty(analyticsInfo.getRoleLevel()) && !analyticsInfo.getRoleLevel().matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) && !analyticsInfo.getRoleVipLevel().matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            showErrorMessage("支付统计失败，参数错误：zoneID不能为null或空字符串");
            checkValue = false;
        } else if (!analyticsInfo.getZoneID().matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getOrderID())) {
            showErrorMessage("支付统计失败，参数错误：orderID不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getPrice())) {
            showErrorMessage("支付统计失败，参数错误：price不能为null或空字符串");
            checkValue = false;
        } else if (!analyticsInfo.getPrice().matches(pricePattern)) {
            showErrorMessage("支付统计失败，参数错误：price格式不正确");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getCoinNum())) {
            showErrorMessage("支付统计失败，参数错误：coinNum不能为null或空字符串");
            checkValue = false;
        } else if (!analyticsInfo.getCoinNum().matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(analyticsInfo.getProductCount()) && !analyticsInfo.getProductCount().matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：productCount格式不正确，须由纯数字组成");
            checkValue = false;
        }
        return checkValue;
    }

    /**
     * Shared check for user events. type is the event label put in front of each message, so one
     * method serves several kinds of event. It checks the same user, level and zone fields as the
     * payment overload, but no price, order or coin fields, and it adds a rule for
     * registTimestamp.
     */
    public static boolean checkUserAnalyticsData(AnalyticsInfo analyticsInfo, String type) {
        boolean checkValue = true;
        if (analyticsInfo == null) {
            showErrorMessage(type + "统计失败，参数错误：AnalyticsInfo不能为null");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            showErrorMessage(type + "统计失败，参数错误：gameUserID不能为null或空字符串");
            checkValue = false;
        } else if (!analyticsInfo.getGameUserID().matches(numberPattern)) {
            showErrorMessage(type + "统计失败，参数错误：gameUserID格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getGameUserName())) {
            showErrorMessage(type + "统计失败，参数错误：gameUserName不能为null或空字符串");
            checkValue = false;
        } else if (!TextUtils.isEmpty(analyticsInfo.getRoleLevel()) && !analyticsInfo.getRoleLevel().matches(numberPattern)) {
            showErrorMessage(type + "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) && !analyticsInfo.getRoleVipLevel().matches(numberPattern)) {
            showErrorMessage(type + "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            showErrorMessage(type + "统计失败，参数错误：zoneID不能为null或空字符串");
            checkValue = false;
        } else if (!analyticsInfo.getZoneID().matches(numberPattern)) {
            showErrorMessage(type + "统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (analyticsInfo.getRegistTimestamp() == null) {
            showErrorMessage(type + "统计失败，参数错误：registTimestamp不能为null");
            checkValue = false;
        } else if (!"".equals(analyticsInfo.getRegistTimestamp())
                && (analyticsInfo.getRegistTimestamp().length() != 10 || !analyticsInfo.getRegistTimestamp().matches(numberPattern))) {
            showErrorMessage(type + "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成");
            checkValue = false;
        }
        return checkValue;
    }

    /**
     * Map form of the user event check. type both prefixes the messages and selects an extra rule:
     * the timestamp key is format-checked only when type equals the literal compared below and is
     * ignored for any other type. server_id is required, and level and vip_level are optional
     * digit fields.
     */
    public static boolean checkUserAnalyticsData(Map<String, String> paramMap, String type) {
        boolean checkValue = true;
        if (paramMap == null) {
            showErrorMessage(type + "统计失败，参数错误：paramMap不能为null");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_id"))) {
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_name"))) {
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串");
            checkValue = false;
        } else if (!TextUtils.isEmpty(paramMap.get("level")) && !paramMap.get("level").matches(numberPattern)) {
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(paramMap.get("vip_level")) && !paramMap.get("vip_level").matches(numberPattern)) {
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(paramMap.get("server_id"))) {
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串");
            checkValue = false;
        } else if ("登录".equals(type) && !TextUtils.isEmpty(paramMap.get("timestamp")) && "登录".equals(type) && !paramMap.get("timestamp").matches(numberPattern)) {
            showErrorMessage(type + "统计失败，参数错误：EVENT_PARAM_TIMESTAMP格式不正确，须由纯数字组成");
            checkValue = false;
        }
        return checkValue;
    }

    /**
     * Validates a ProductInfo before payment. productInfo is dereferenced without a null test, so
     * callers must pass a non-null object. zoneId and gameUserId must be all digits, and
     * productCount, roleLevel and roleVipLevel are optional but must be digits when given.
     */
    public static boolean checkProductInfo(ProductInfo productInfo) {
        boolean checkValue = true;

        // The price rules come first, so an object with both a bad price and a missing productId
        // reports only the price error.
        if (TextUtils.isEmpty(productInfo.getPrice())) {
            showErrorMessage("支付失败，参数错误：price不能为null或空字符串");
            checkValue = false;
        } else if (!productInfo.getPrice().matches(pricePattern)) {
            showErrorMessage("支付失败，参数错误：price格式不正确");
            checkValue = false;
        } else if (TextUtils.isEmpty(productInfo.getProductId())) {
            showErrorMessage("支付失败，参数错误：productId不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(productInfo.getProductName())) {
            showErrorMessage("支付失败，参数错误：productName不能为null或空字符串");
            checkValue = false;
        } else if (TextUtils.isEmpty(productInfo.getCoinNum())) {
            showErrorMessage("支付失败，参数错误：coinNum不能为null或空字符串");
            checkValue = false;
        } else if (!productInfo.getCoinNum().matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：coinNum格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(productInfo.getProductCount()) && !productInfo.getProductCount().matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：productCount格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(productInfo.getZoneId())) {
            showErrorMessage("支付失败，参数错误：zoneId不能为null或空字符串");
            checkValue = false;
        } else if (!productInfo.getZoneId().matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：zoneId格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(productInfo.getGameUserId())) {
            showErrorMessage("支付失败，参数错误：gameUserId不能为null或空字符串");
            checkValue = false;
        } else if (!productInfo.getGameUserId().matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：gameUserId格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (TextUtils.isEmpty(productInfo.getRoleUserName())) {
            showErrorMessage("支付失败，参数错误：roleUserName不能为null或空字符串");
            checkValue = false;
        } else if (!TextUtils.isEmpty(productInfo.getRoleLevel()) && !productInfo.getRoleLevel().matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：roleLevel格式不正确，须由纯数字组成");
            checkValue = false;
        } else if (!TextUtils.isEmpty(productInfo.getRoleVipLevel()) && !productInfo.getRoleVipLevel().matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
            checkValue = false;
        }
        return checkValue;
    }

    /**
     * Can be called from any thread. The log entry is written on the calling thread, while all
     * Toast work is posted through PluginWrapper.runOnMainThread.
     */
    public static void showErrorMessage(final String message) {
        LogUtil.LogE(message);
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Made with the context current when shown; before any context is set (an init
                // error) only the log above is written.
                Context context = PluginWrapper.getContext();
                if (context == null) {
                    return;
                }
                if (commonToast != null) {
                    commonToast.cancel();
                }
                // commonToast is read and written only inside this runnable, so the cancel, make
                // and show steps for successive messages all go through this one field.
                commonToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                // CENTER with zero x and y offsets puts the toast in the middle of the screen
                // instead of at its default position.
                commonToast.setGravity(Gravity.CENTER, 0, 0);
                commonToast.show();
            }
        });
    }
}
