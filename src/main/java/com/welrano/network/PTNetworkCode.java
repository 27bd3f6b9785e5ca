/*
 * Integer result codes carried by a PTResult. Values 0 to 6 describe local outcomes and are set by
 * the clients' _connect for success, no network, timeout, non-200 status, connection or I/O
 * failure and bad JSON, though neither client here assigns NETWORK_INTERRUPTED. Negative values,
 * per their comments, name errors about accounts, email, mobile binding, verification codes,
 * identity data, third-party tokens and payment orders. PTNetworkClientURLConnectionImpl passes
 * any ret value from the reply body straight through as the code, so these are the values callers
 * compare it against.
 */
package com.welrano.network;

import com.welrano.utils.PTNotProguard;

/***
 * 网络返回码及自定义码
 *
 */
public class PTNetworkCode implements PTNotProguard
{
    /** 自定义错误码 -- 无错误 */
    public static final int NO_ERROR                  = 0;
    /** 自定义错误码 -- 网络不可用*/
    public static final int NETWORK_NOT_AVAILABLE     = 1;
    /** 自定义错误码 -- 超时 */
    public static final int NETWORK_TIMED_OUT         = 2;
    /** 自定义错误码 -- 网络被中断(参考{@link PTRequest#interrupt()} )*/
    public static final int NETWORK_INTERRUPTED       = 3;
    /** 自定义错误码 -- 未知服务器错误(无法访问服务器获取数据)*/
    public static final int UNKNOWN_SERVER_ERROR      = 4;
    /** 自定义错误码 -- 未知主机错误*/
    public static final int UNKNOWN_HOST_ERROR        = 5;
    /** 自定义错误码 -- 解析json错误*/
    public static final int PARSE_JSON_ERROR          = 6;
    
    /** 公共错误码 -- 客户端错误*/
    public static final int CLIENT_ERROR              = -10;
    /** 公共错误码 -- token失效*/
    public static final int TOKEN_INVALID             = -16;
    /** 公共错误码 -- 服务器错误*/
    public static final int SERVER_ERROR              = -10;
    /** 公共错误码 --   PARAMS_ERROR*/
    public static final int PARAMS_ERROR              = -5;    
    /** 公共错误码 -- 请求参数错误*/
    public static final int REQUEST_PARAMETER_ERROR   = -5;
    /** 公共错误码 -- app_id错误 */
    public static final int CLIENT_REQUEST_APPID_ERROR = -6;    
    
    /** 帐号名无效*/
    public static final int SEVENGA_ERROR_ACCOUNT_INVALID = -100;
    /** 密码无效*/
    public static final int SEVENGA_ERROR_PASSWORD_INVALID = -101;
    /** 用户已经是正式用户*/
    public static final int SEVENGA_ERROR_ALREADY_IS_FORMAL_USER = -8001;
    /** 帐号不存在*/
    public static final int ACCOUNT_NOT_EXISTS           = -103;
    /** 帐号或密码错误*/
    public static final int USERNAME_PASSWORD_ERROR      = -104;
    /** 用户名已存在*/
    public static final int USERNAME_EXISTS              = -107;
    /** 邮箱格式错误**/
    public static final int EMAIL_FORMAT_INCORRECT       = -116;
    /** 邮箱已被注册**/
    public static final int EMAIL_HAS_BEEN_BOUND         = -117;
    /** 邮箱未注册**/
    public static final int EMAIL_NOT_REGISTERED         = -118;
    /** 邮件发送失败 **/
    public static final int EMAIL_SEND_FAILED            = -119;
    /** 邮箱已经绑定过**/
    public static final int EMAIL_HAS_BOUND              = -120;
    /** 手机格式错误**/
    public static final int Mobile_FORMAT_ERROR          = -121;
    /** 手机号已绑定**/
    public static final int MOBIlE_HAS_BEEN_BOUND        = -122;
    /** 发送验证码超过每天限制次数**/
    public static final int MOBILE_CODE_LIMITED          = -123;
    /** 发送短信失败**/
    public static final int SEND_MESSAGE_CODE_FAILED     = -124;
    /** 验证码错误**/
    public static final int AUTH_CODE_ERROR              = -125;
    /** 验证码过期**/
    public static final int AUTH_CODE_EXPIRE             = -126;
    /** 未发送验证码**/
    public static final int MOBILE_NOT_SEND_AUTH_CODE    = -127;
    /** 手机号尚未绑定**/
    public static final int MOBILE_NOT_BINDING           = -128;
    
    
    /**
     * Like the codes above, these must equal the numbers the Impl client reads from the reply's
     * ret field, so renumbering one breaks every comparison against replies.
     */
    public static final int MOBILE_CODE_HOUR_LIMITED     = -129;  //一个小时内发送验证码次数过多   
    public static final int AUTH_CODE_LIMITED            = -130; //绑定失败次数过多，请1小时后再进行绑定操作
    public static final int BOUND_EMAIL_ALREADY          = -131; // 已经绑定邮箱  
    public static final int BOUND_MOBILE_ALREADY         = -132; //已绑定手机号码
    
    public static final int IDENTIFICATION_ID_FORMAT_INCORRECT = -135; //身份证格式错误
    public static final int REAL_NAME_FORMAT_INCORRECT  = -136; //真实姓名格式错误
    public static final int IDENTIFICATION_ID_EXIST     = -137; //身份证已经存在
    
    public static final int  TP_TOKEN_INVALID        = -28001;    
    /** 第三方手机号已绑定**/
    public static final int  TP_NUMBER_ALREADY_BIND  = -28003;    

    
    /**
     * A PTResult code equal to one of these can only come from the reply body, since the clients
     * themselves assign only 0, 1, 2, 4, 5 and 6.
     */
    public static final int PAY_ORDERID_NOT_EXISTS               = -19032; //订单id不存在
    public static final int PAY_VERIFY_ORDER_FAILED              = -19033; //订单验证失败
    public static final int PAY_VERIFY_ORDER_TIMED_OUT           = -19034; //订单验证超时

  
}
