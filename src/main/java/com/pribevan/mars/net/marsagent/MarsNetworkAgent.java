/*
 * Maps integer protocol ids to newly built request handler objects on top of the shared
 * NetworkRequestManager. The calls covered are login, binding, phone and mail verification, and
 * ordering. The constructor fills the inherited loginExemptIds with the ids allowed before login.
 * createRequestByCmd turns an id into a fresh NetTaskHandlerBase, often after passing it a text
 * looked up by resource key. buildRequest covers the one id that also takes a request count. The
 * int and String constants supply the id values, option codes, key names and status codes that
 * callers and handlers share.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.marsagent.cast.AddProtocolRequest;
import com.pribevan.mars.net.marsagent.cast.NicknameRequest;
import com.pribevan.mars.net.marsagent.cast.SettingsRequest;
import com.pribevan.mars.net.marsagent.cast.UserRuleInfoReply;
import com.pribevan.mars.net.marsagent.cast.UserRuleStatusRequest;
import com.pribevan.mars.net.marsagent.cast.future.OrderStateQuery;
import com.pribevan.mars.net.marsagent.api.account.BindPlatformApi;
import com.pribevan.mars.net.marsagent.api.account.CreateMailAccountReply;
import com.pribevan.mars.net.marsagent.api.account.FacebookLoginReply;
import com.pribevan.mars.net.marsagent.api.account.OneClickLoginReply;
import com.pribevan.mars.net.marsagent.api.account.OneClickPasswordLoginReply;
import com.pribevan.mars.net.marsagent.api.account.PlatformLoginReply;
import com.pribevan.mars.net.marsagent.api.account.PlatformUnbind;
import com.pribevan.mars.net.marsagent.api.account.DeviceLoginReply;
import com.pribevan.mars.net.marsagent.api.account.HashedAccountLogin;
import com.pribevan.mars.net.marsagent.api.account.DeleteAccountApi;
import com.pribevan.mars.net.marsagent.api.account.RobotCheckReply;
import com.pribevan.mars.net.marsagent.api.account.SendVerifyCodeApi;
import com.pribevan.mars.net.marsagent.api.account.VerifyCodeLoginApi;
import com.pribevan.mars.net.marsagent.cast.telephone.VerifyCodeRequest;

/**
 * Each protocol constant doubles as a case label in the switches below, so every value must stay a
 * compile-time constant. Two ids that both have a case cannot share a value, or the class stops
 * compiling. The taken values are declared out of order: 0 to 18, 25 to 30, 34 to 44, 50 to 55, 60
 * to 64, 70, 80 to 85, 101 to 105, 110 to 118 and 999. A new id has to be checked against that
 * whole spread, not just its neighbours.
 */
public class MarsNetworkAgent extends NetworkRequestManager {
    /**
     * NO_REPLACE holds 0, the same value as BIND_NO_REPLACE, STATUS_SUCCESS and
     * PROTOCOL_REQUEST_SETTINGS, so a plain int comparison cannot tell which of them a caller
     * meant.
     */
    public static final int NO_REPLACE = 0;

    /**
     * Ids 0 to 18 form the lowest block. Giving an id without a case the value of an id that has
     * one would silently send it to that other handler. For example, setting
     * PROTOCOL_LOGIN_SESSION to 1 would make createRequestByCmd build a HashedAccountLogin for it.
     */
    public static final int PROTOCOL_REQUEST_SETTINGS = 0;
    public static final int PROTOCOL_LOGIN_QUICKLOGIN = 1;
    public static final int PROTOCOL_LOGIN_ONECLICK = 2;
    public static final int PROTOCOL_LOGIN_ONECLICK_V2 = 3;
    public static final int PROTOCOL_LOGIN_PLAYERID = 4;
    public static final int PROTOCOL_LOGIN_PLATFORM = 5;
    public static final int PROTOCOL_SEND_LOGTOSERVER = 6;
    public static final int PROTOCOL_REQUEST_BINDPLATFORM = 7;
    public static final int PROTOCOL_LOGIN_PLATFORMV2 = 8;
    public static final int PROTOCOL_LOGIN_SESSION = 9;

    public static final int PROTOCOL_REQUEST_UJORDER = 10; // 執行建立訂單(全部平台)
    public static final int PROTOCOL_REQUEST_BILLING_VERIFY = 11; //Google billing驗證
    public static final int PROTOCOL_REQUEST_UJ_ORDER_LIST = 12;
    public static final int PROTOCOL_REQUEST_ALL_PRODUCT_ID = 13;
    public static final int PROTOCOL_MODIFY_PLAYERID_PASSWORD = 14; //修改遊戲帳號密碼
    public static final int PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET = 15; //webbilling取得token
    public static final int PROTOCOL_NICKNAME_SET = 16; //暱稱設定

    public static final int PROTOCOL_REQUEST_SUBSCRIPTION_VERIFY = 17; //取得google或ios訂閱商品訊息，通知server驗證
    public static final int PROTOCOL_REQUEST_UNBINDPLATFORM = 18; //解除社群綁定

    /**
     * These four sit after 18 in the file but fall numerically inside the 34 to 44 run, so their
     * position does not show the next free value. 39 and 40 are both added to loginExemptIds.
     */
    public static final int PROTOCOL_GPP_CHECK_ORDER_INFO = 37;
    public static final int PROTOCOL_GPP_CLAIM_ORDER = 38;
    public static final int PROTOCOL_ASK_USER_RULE_OUTER = 39;
    public static final int PROTOCOL_ASK_USER_RULE_INNER = 40;

    /**
     * The phone ids are declared as 26, 25, 27 and onward rather than in numeric order. None of 25
     * to 30 is added to loginExemptIds.
     */
    public static final int PROTOCOL_REQUEST_START_TELEPHONE_BIND = 26;	//開始手機號碼綁定
    public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS = 25;	//檢查手機號碼綁定狀態
    public static final int PROTOCOL_REQUEST_DO_TELEPHONE_BIND = 27;	//執行手機號碼綁定
    public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS = 28;	//綁定時輸入簡訊驗證碼
    public static final int PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS = 29;	//綁定時執行簡訊驗證碼
    public static final int PROTOCOL_REQUEST_UPLOAD_SESSION_KEY = 30;	//上傳session+key

    /**
     * The 80s block mixes mail ids (80 to 82 and 85) with two phone ids (83 and 84). Of these six,
     * only 84 is added to loginExemptIds.
     */
    public static final int PROTOCOL_REQUEST_MAIL_VERIFY_STATUS = 80; // 檢查MAIL綁定狀態
    public static final int PROTOCOL_REQUEST_SEND_MAIL_BIND = 81; // 開始MAIL綁定
    public static final int PROTOCOL_REQUEST_DO_MAIL_BIND = 82; // 執行MAIL綁定
    public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_AREA_CODE = 83;	//取得手機號碼國碼列表
    public static final int PROTOCOL_REQUEST_TELEPHONE_SMS_DATA = 84;	//取得簡訊Server號碼、字串
    public static final int PROTOCOL_REQUEST_MAIL_CONTENT_DATA = 85; // 取得MAIL驗證內容

    /**
     * Maps to DeleteAccountApi with the "NowLoading" progress text.
     */
    public static final int PROTOCOL_RESET_ACCOUNT = 111;

    public static final int PROTOCOL_CREATE_BILLING_ORDER = 105;

    /**
     * Of ids 101 to 104, the constructor exempts 101, 102 and 104 from login but leaves out 103,
     * the password change.
     */
    public static final int PROTOCOL_LOGIN_MOBILEMAILACCOUNT = 101;	//輸入遊戲帳號登入
    public static final int PROTOCOL_REQUEST_MOBILEMAILACCOUNT = 102; //向server申請遊戲帳號
    public static final int PROTOCOL_MODIFY_MOBILEMAILACCOUNT_PASSWORD = 103; //修改遊戲帳號密碼
    public static final int PROTOCOL_FORGOT_MOBILEMAILACCOUNT = 104;	//忘記遊戲帳號密碼

    /**
     * The billing ids take 41 to 44, 50, 51, 53 to 55, 60 to 64 and 70. A new billing id must be
     * checked against these and against every id declared elsewhere in the class.
     */
    public static final int PROTOCOL_GET_GOODS_LIST = 70; //取得商品列表
    public static final int PROTOCOL_BILLING_CLIENT_VERIFY = 50; //Google billing驗證
    public static final int PROTOCOL_BILLING_CLIENT_CONSUME = 51; //Google補CONSUME
    public static final int PROTOCOL_BILLING_CLIENT_CREATE = 53; //Google 建立訂單
    public static final int PROTOCOL_BILLING_CLIENT_GET_ORDER_LIST = 54; //取Google 訂單列表
    public static final int PROTOCOL_BILLING_CLIENT_CONSUME_REPAIR = 55; //修復 Google 漏 補consume
    public static final int PROTOCOL_ONESTORE_VERIFY_ORDER = 42;
    public static final int PROTOCOL_ONESTORE_CREATE_ORDER = 41;
    public static final int PROTOCOL_ONESTORE_REQUEST_UJ_ORDER_LIST = 43;
    public static final int PROTOCOL_ONESTORE_REQUEST_ALL_PRODUCT_ID = 44;
    public static final int PROTOCOL_STOREKIT_VERIFY = 60;
    public static final int PROTOCOL_STOREKIT_CONSUME = 61;
    public static final int PROTOCOL_STOREKIT_PRODUCT_ID = 62;
    public static final int PROTOCOL_STOREKIT_CREATE = 63;
    public static final int PROTOCOL_STOREKIT_GET_ORDER_LIST = 64;

    /**
     * Id 110 is login-exempt and maps to PgsDataSync with no progress text.
     */
    public static final int PROTOCOL_SYNC_PGS_DATA = 110;

    /**
     * All three of 34, 35 and 36 are login-exempt. They map to RobotCheckReply, SendVerifyCodeApi
     * and VerifyCodeLoginApi, and none is given a progress text.
     */
    public static final int PROTOCOL_TL_CHECK_IS_ROBOT = 34;
    public static final int PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE = 35;
    public static final int PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN = 36;

    /**
     * 112 to 114 follow the same status, send and bind steps as 80 to 82. They are built from
     * classes in the mailverify package rather than the mail package, and none is login-exempt.
     */
    public static final int PROTOCOL_REQUEST_MOJOY_MAIL_VERIFY_STATUS = 112; // 检查MOJOMAIL 邮箱绑定状态
    public static final int PROTOCOL_REQUEST_SEND_MOJOY_MAIL_BIND = 113; // 开始MOJOMAIL 邮箱绑定 -- 发验证码
    public static final int PROTOCOL_REQUEST_DO_MOJOY_MAIL_BIND = 114; // 执行MOJOMAIL 邮箱绑定 -- 比对验证码

    /**
     * 115 to 118 map to classes in the cast.cast package. Only 115 and 117 are given a progress
     * text.
     */
    public static final int PROTOCOL_EROLABS_REQUEST_PURCHASE = 115;
    public static final int PROTOCOL_EROLABS_REQUEST_ORDER_LIST = 116;
    public static final int PROTOCOL_EROLABS_UPDATE_ECOIN = 117;
    public static final int PROTOCOL_EROLABS_CONFIRM_ORDER = 118;

    /**
     * 999 is the only id handled by buildRequest rather than createRequestByCmd.
     * createRequestByCmd(999) has no matching case and returns null.
     */
    public static final int PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS = 999;

    // 綁定種類
    public static final int SNS_LOGIN = 0;
    /**
     * The three SNS values are 0, 1 and 2, matching the order login, bind, unbind.
     */
    public static final int SNS_BIND = 1;
    public static final int SNS_UNBIND = 2;

    /**
     * BIND_OLD_ACCOUNT and CHOICE_OLD_ACCOUNT both hold 1, and BIND_NEW_ACCOUNT and
     * CHOICE_NOW_ACCOUNT both hold 2, so either set compares equal to the other. NONE at -1 lies
     * outside the 0 to 2 range, so it never matches a valid option.
     */
    public static final int BIND_NO_REPLACE = 0;
    public static final int BIND_OLD_ACCOUNT = 1; // 使用舊帳號
    public static final int BIND_NEW_ACCOUNT = 2; // 使用新帳號

    public static final int NONE = -1;
    public static final int CHOICE_OLD_ACCOUNT = 1; // 使用舊帳號
    public static final int CHOICE_NOW_ACCOUNT = 2; // 使用新帳號


    // 作業系統
    public static final int OS_ANDROID = 1;
    /**
     * Neither OS value is 0, so a zero or unset int matches no OS constant.
     */
    public static final int OS_IOS = 2;

    /**
     * PSOTEN and POSTJS are single-letter strings, distinct from each other and from every JDKEY
     * value in this class.
     */
    public static final String PSOTEN = "e";
    public static final String POSTJS = "p";

    // GET/POST 傳遞的Key
    public static final String JDKEY_OS = "os";
    public static final String JDKEY_SETTING_VERSION = "setting_version";
    public static final String JDKEY_BUNDLE_VERSION  = "bundle_version";
    public static final String JDKEY_BUNDLE_NAME  = "bundle_name";
    public static final String JDKEY_UJACCOUNT = "ujaccount";
    public static final String JDKEY_SESSION = "session";
    public static final String JDKEY_UJPASSWORD = "ujpassword";
    public static final String JDKEY_NEWPASSWORD = "newujpassword";
    public static final String JDKEY_USERIP = "ip";

    // 遊戲帳號
    public static final String JDKEY_MOBILEMAILACCOUNT  = "mobilemailaccount";
    public static final String JDKEY_MOBILEMAILPASSWORD = "mobilemailpassword";
    public static final String JDKEY_NEW_MOBILEMAILPASSWORD = "newmobilemailpassword";

    // 回復時用的Key
    public static final String JDKEY_ERROR	= "error";
    /**
     * Key names are compared as exact strings, so the mixed-case values such as "bigQuery" and
     * "SVRCB" must be matched with the same letters and case.
     */
    public static final String JDKEY_BIGQ	= "bigQuery";
    public static final String JDKEY_DATA	= "data";
    public static final String JDKEY_STATUS	= "status";
    public static final String JDKEY_SVRCB	= "SVRCB";
    public static final String JDKEY_PASSKEYS = "keys";
    public static final String JDKEY_REPLY = "reply";

    // Batch 用的Key
    public static final String JDKEY_CMD	= "cmd";
    /**
     * The batch keys are short names such as "cmd", "count" and "drc". None of them repeats
     * another JDKEY value here.
     */
    public static final String JDKEY_GMCMD	= "cmdstr";
    public static final String JDKEY_PROFPHP= "profphp";
    public static final String JDKEY_BATCH_CMD_COUNT = "count";
    public static final String JDKEY_BATCH_CMD_LIST = "cmds";
    public static final String JDKEY_DEBUG_REQ_COUNTER = "drc";

    /**
     * Status codes fall into numeric groups. 0 to 7 are small results, 190 stands alone, 36001 to
     * 36011 concern binding and 41001 to 41010 are general request errors. 67001 to 67045, with
     * gaps, concern orders, and 71001 to 71004 concern password and player id.
     */
    public static final int STATUS_PASSWORD_FORMAT_INVALID = 71001;
    public static final int STATUS_PASSWORD_NOT_MATCH = 71002;
    public static final int STATUS_PASSWORD_IS_EMPTY = 71003;
    public static final int STATUS_PLAYER_ID_NOT_EXISTS = 71004;

    /**
     * The 41xxx group is split: 41006 to 41010 appear here and 41001 to 41005 further down.
     */
    public static final int STATUS_GET_NETWORK_ERROR = 41006;						//網路錯誤
    public static final int STATUS_GET_NET_RESPONSE_ERROR = 41007;					//http錯誤
    public static final int STATUS_GET_SERVICE_ERROR = 41008;						//server端錯誤
    public static final int STATUS_PLAYER_NOT_LOGIN = 41009;						//玩家尚未登入
    public static final int STATUS_TOO_MANY_REQUEST = 41010;						//重複多次呼叫此API
    public static final int STATUS_UNBIND_ACCOUNT_NOT_MATCH = 36008;				//輸入帳號無法解除綁定
    public static final int STATUS_UNBIND_UID_NOT_MATCH = 36009;                    //解除綁定請求的UID與用戶目前的UIDNOT符合
    public static final int STATUS_NOT_BIND = 36010;					            //用戶尚未綁定至別的帳號
    public static final int STATUS_BIND_ACCOUNT_ALREADY_BIND_OTHER_SNS = 36011;		//輸入要綁定的SNS中，已經綁定多個帳號

    /**
     * STATUS_SUCCESS at 0 is the only value in this small group that is not a failure or block
     * state.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_GET_PASSWORD_ENTITY_FAIL = 1;
    public static final int STATUS_CHECK_PASSWORD_FAIL = 2;
    public static final int STATUS_BLOCKED_TEMPORARILY = 3;

    /**  PASS/JS 格式錯誤比對Status */
    public static final int STATUS_PARAM_ERROR = 4;
    /**  會員驗證失敗 */
    public static final int STATUS_AUTH_FAIL = 5;
    /**  帳號被鎖住 */
    public static final int STATUS_ACCOUNT_IS_LOCKED = 6;
    /**  帳號被重置 */
    public static final int STATUS_ACCOUNT_IS_RESET = 7;

    /**
     * 190 sits alone between the single-digit codes and the 36xxx block.
     */
    public static final int STATUS_FACEBOOK_NOT_AUTH = 190;

    /**
     * The 36xxx binding codes are split three ways: 36008 to 36011 above, 36003 to 36007 here, and
     * 36001 and 36002 just below.
     */
    public static final int STATUS_ALREADY_BIND_OTHER = 36007;						//輸入SNS，已經綁定其他帳號
    public static final int STATUS_ALREADY_BIND = 36003;							//用戶已綁定帳號
    public static final int STATUS_EXECUTE_FUNCTION_FAIL = 36006;					//執行失敗
    public static final int STATUS_CREATE_PLAYER_ENTITY_FAIL = 36005;				//建立帳號失敗
    public static final int STATUS_UNKNOWN_BIND_OPTION = 36004;						//不明的綁定選項

    public static final int STATUS_PARAM_BIND_COUNT_ERROR = 36002;					//綁定API參數錯誤
    public static final int STATUS_INPUT_BIND_PARAMS_ERROR = 36001;					//輸入的參數錯誤
    public static final int STATUS_GET_PLATFORM_MGR_EXCEPTION = 41004;				//取得平台管理類異常
    public static final int STATUS_GET_UNKNOWN_EXCEPTION = 41005;					//未知異常
    public static final int STATUS_GET_ACCOUNT_ID_FAIL = 41003;						//無法找到帳號對應UID
    public static final int STATUS_PARAM_COUNT_ERROR = 41002;						//API參數數量錯誤
    public static final int STATUS_INPUT_PARAMS_ERROR = 41001;						//API參數錯誤
    /**
     * 67022 is declared among the 41xxx codes rather than with the other 67xxx values below.
     */
    public static final int STATUS_GOOGLE_RSA_KEY_NOT_MATCH = 67022;				//googleRSAKEY and secretkey not match

    /**
     * The 67xxx codes are declared out of numeric order across several groups, and 67042 and 67043
     * are not defined. Check the full list before adding a new one.
     */
    public static final int STATUS_ALREADY_IN_BILLING_LIST = 67036;								// 帳單已經在billinglist中
    public static final int STATUS_THIRD_WEB_API_ERROR_RESPONSE = 67045;            //第三方平台帳單查詢與預期不符
    public static final int STATUS_THIRD_WEB_API_NO_RESPONSE = 67044;                //與第三方平台連線無回應


    public static final int STATUS_PLAYER_ID_IS_EMPTY = 67032;							// 沒有輸入玩家ID
    public static final int STATUS_COME_FROM_BAN_COUNTRY = 67033;						// 被BAN掉的國家
    public static final int STATUS_GET_BILLING_ORDER_LIST_ENTITY_FAILED = 67034;		// 沒有取得billing order list entity
    public static final int STATUS_INVALID_ITEM = 67035;

    public static final int STATUS_COME_FROM_BAN_IP = 67037;							// 從被ban掉的 ip發的request

    /**
     * 67038 and 67039 sit between the ban codes and the item-id code.
     */
    public static final int STATUS_SERVER_FORCE_CONSUME = 67038;						//伺服器強制CONSUME
    public static final int STATUS_BILLING_NOT_READY = 67039;							//billing尚未連線

    public static final int STATUS_GET_ITEM_ID_FAIL = 67040;							//沒有找到商品ID

    public static final int STATUS_CREATE_HANDLE_LOST_GOLD_EVENT = 67041;				// 遺失元寶補發事件

    /**
     * These codes run 67012, 67011, 67009, 67007, 67008, 67010, 67030, descending and then
     * jumping, so numeric neighbours are spread across the list.
     */
    public static final int STATUS_BUYER_PLAYER_ID_NOT_MATCH = 67012;				// 購買商品角色ID與登入角色不符
    public static final int STATUS_PRODUCT_ID_NOT_MATCH = 67011;					// 收據至server驗證產品ID與googlebilling回傳的非consumable訂單
    public static final int STATUS_ORDER_NOT_FOUND = 67009;							// 無法用訂單ID找到訂單記錄
    public static final int STATUS_CREATE_ENTITY_FAIL = 67007;						// 建立交易紀錄失敗
    public static final int STATUS_GET_PARAMS_FOR_VERIFY_ANDROID_ORDER_FAIL = 67008;		// 從HttpRequest找不到相關訂單驗證參數
    public static final int STATUS_GET_ENTITY_FAIL = 67010;							// 無法取得訂單交易紀錄
    public static final int STATUS_PAY_PRODUCT_ID_IS_EMPTY = 67030;					// 銷售ID為空值

    public static final int STATUS_ALREADY_OFFER_PRODUCT = 67018;					// 重複獲得server銷售中道具
    public static final int STATUS_RENEWABLE_SUBSCRIPTION_NOT_FOUND = 67031;		// Google play / iOS subscription 有效期內未取得訂閱裝備

    /**
     * 67001 to 67005 are mixed with 67013 to 67017 and 67019 to 67029 in this last group.
     */
    public static final int STATUS_UNKNOWN_PLATFORM = 67004;						// Server的BillingAgent沒有該商店平台資訊
    public static final int STATUS_GET_ITEM_INFO_FAIL = 67003;						// HttpPost戳Server Api 無回應, 或是response為空
    public static final int STATUS_UNKNOWN_ACTION = 67001;							// server端收到空的帳號或沒傳遞action參數
    public static final int STATUS_CREATE_UJ_ORDER_FAIL = 67005;					// 建立Server訂單記錄失敗
    public static final int STATUS_ORDER_ALREADY_EXISTS = 67006;					// 建立Server訂單ID紀錄時，發現訂單ID已存在，需更換orderid
    public static final int STATUS_GET_PARAMS_FOR_CREATE_ORDER_FAIL = 67002;		// 從HttpRequest找不到相關訂單建立參數
    public static final int STATUS_GET_PARAMS_FOR_UPDATE_ORDER_FAIL = 67016;		// 找不到相關訂單更新參數
    public static final int STATUS_OFFER_PRODUCT_FAIL = 67014;						// 給裝備失敗
    public static final int STATUS_GET_PARAMS_FOR_VERIFY_IOS_ORDER_FAIL = 67015;	// 從HttpRequest找不到相關訂單更新參數
    public static final int STATUS_CHECK_SIGNATURE_FAIL = 67017;					// 簽名驗證失敗
    public static final int STATUS_UJ_ORDER_ID_IS_EMPTY = 67019;					// 甜甜圈ID為空值
    public static final int STATUS_LOAD_ORDER_LIST_FAIL = 67020;					// 無法從sever取得預期筆數的商品訂單
    public static final int STATUS_GET_ALL_PRODUCT_ID_FAIL = 67021;					// 找不到可供server驗證的線上購買紀錄
    public static final int STATUS_UPDATE_UJ_ORDER_FAIL = 67013;					// 更新Server訂單記錄失敗
    public static final int STATUS_LOAD_CHARACTER_DATA_LIST_FAIL = 67024;			// 無法載入角色資料列表
    public static final int STATUS_MISS_SOME_CHARACTER_DATA = 67026;
    public static final int STATUS_GET_PARAMS_FOR_GET_ORDER_LIST_FAIL = 67025;		// 無法取得角色列表請求參數
    public static final int STATUS_CHARACTER_NOT_EXIST = 67023;						// 角色列表無此角色
    public static final int STATUS_LOAD_SUBSCRIPTION_LIST_FAIL = 67028;				// Google play / iOS 退款交易無法取得訂單未過期檢查
    public static final int STATUS_GET_PARAMS_FOR_VERIFY_IOS_SUBSCRIPTION_FAIL = 67027;			// iOS subscription 驗證參數有誤
    public static final int STATUS_SUBSCRIPTION_ALREADY_EXISTS = 67029;				// Google play / iOS 註冊裝訂閱型道具

    /**
     * The body adds 17 ids to loginExemptIds: 1, 2, 3, 4, 5, 8, 39, 40, 101, 102, 104, 0, 34, 35,
     * 36, 110 and 84. Any other id, such as 7, 103 or 83, is not added here.
     */
    public MarsNetworkAgent(String agentName)
    {
        // Java requires this call to come first. The body then writes to loginExemptIds directly,
        // so the base constructor has to leave that inherited field ready for use.
        super(agentName);
        // protocols that may be sent before login
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_LOGIN_QUICKLOGIN); //快速登入
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_LOGIN_ONECLICK); //快速取的帳號
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_LOGIN_ONECLICK_V2); //快速取的帳號
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_LOGIN_PLAYERID); //用帳號密碼登入
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_LOGIN_PLATFORM); //用社群帳號登入
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_LOGIN_PLATFORMV2); //用社群帳號登入
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_ASK_USER_RULE_OUTER); //取得公開用戶條款
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_ASK_USER_RULE_INNER); //取得公開用戶條款

        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_LOGIN_MOBILEMAILACCOUNT); //用帳號密碼登入
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_REQUEST_MOBILEMAILACCOUNT); //要求獲得Mail帳號
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_FORGOT_MOBILEMAILACCOUNT); //忘記密碼

        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_REQUEST_SETTINGS); //取得設定檔
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_TL_CHECK_IS_ROBOT); //機器人驗證用
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE);
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN);

        // 84 is the only phone-related id exempted here. The other phone ids 25 to 30 and 83 are
        // not added.
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_SYNC_PGS_DATA); //pgs口令同步
        loginExemptIds.add(MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_SMS_DATA); //取得二階段驗證api、敘述、秀出來的號碼
    }

    /**
     * Builds a new handler on every call; nothing is cached or reused, so two calls with the same
     * id give two separate objects. Example: createRequestByCmd(2) makes a OneClickLoginReply and
     * passes it the "GetingUserData" text. createRequestByCmd(19) matches no case and returns
     * null, which the caller has to handle.
     */
    @Override
    public NetTaskHandlerBase createRequestByCmd(int cmd) {
        // Java picks the matching case wherever the default label sits, so putting default first
        // only applies when no case matches. Every case returns, so none falls through to the
        // next.
        switch (cmd) {
            default: return null;
            // Every handler built in this class, in both methods, gets 1002 as its first
            // constructor argument. Changing it for one case would make that handler differ from
            // all the others.
            case MarsNetworkAgent.PROTOCOL_REQUEST_SETTINGS: return new SettingsRequest(1002);
            // Most cases follow the same steps: construct, look up a text by key with
            // UjTools.GetStringResource, pass it to showProgress, then return. The lookup runs on
            // each call rather than once.
            case MarsNetworkAgent.PROTOCOL_LOGIN_ONECLICK: {
                OneClickLoginReply rq = new OneClickLoginReply(1002);
                String sText = UjTools.GetStringResource("GetingUserData");
                rq.showProgress(sText);
                return rq;
            }
            // Ids 2, 3 and 4 use the same "GetingUserData" key and differ only in the handler
            // class.
            case MarsNetworkAgent.PROTOCOL_LOGIN_ONECLICK_V2: {
                OneClickPasswordLoginReply rq = new OneClickPasswordLoginReply(1002);
                String sText = UjTools.GetStringResource("GetingUserData");
                rq.showProgress(sText);
                return rq;
            }
            case MarsNetworkAgent.PROTOCOL_LOGIN_PLAYERID: {
                DeviceLoginReply rq = new DeviceLoginReply(1002);
                String sText = UjTools.GetStringResource("GetingUserData");
                rq.showProgress(sText);
                return rq;
            }
            // Ids 5, 8, 18 and 7 all take the "Authing" key.
            case MarsNetworkAgent.PROTOCOL_LOGIN_PLATFORM: {
                PlatformLoginReply rq = new PlatformLoginReply(1002);
                String sText = UjTools.GetStringResource("Authing");
                rq.showProgress(sText);
                return rq;
            }
            case MarsNetworkAgent.PROTOCOL_LOGIN_PLATFORMV2: {
                FacebookLoginReply rq = new FacebookLoginReply(1002);
                String sText = UjTools.GetStringResource("Authing");
                rq.showProgress(sText);
                return rq;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_UNBINDPLATFORM: {
                PlatformUnbind rq = new PlatformUnbind(1002);
                String sText = UjTools.GetStringResource("Authing");
                rq.showProgress(sText);
                return rq;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_BINDPLATFORM: {
                BindPlatformApi rq = new BindPlatformApi(1002);
                String sText = UjTools.GetStringResource("Authing");
                rq.showProgress(sText);
                return rq;
            }

            // These three, all login-exempt, are returned with no progress text.
            case MarsNetworkAgent.PROTOCOL_TL_CHECK_IS_ROBOT: return new RobotCheckReply(1002);
            case MarsNetworkAgent.PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE: return new SendVerifyCodeApi(1002);
            case MarsNetworkAgent.PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN: return new VerifyCodeLoginApi(1002);
            // Id 1 is the only case using the "NowLogining" key.
            case MarsNetworkAgent.PROTOCOL_LOGIN_QUICKLOGIN: { // 快速登入
                HashedAccountLogin rq = new HashedAccountLogin(1002);
                String sText = UjTools.GetStringResource("NowLogining");
                rq.showProgress(sText);
                return rq;
            }
            // From here on, many handler classes are written with fully qualified names instead of
            // imports. They resolve the same way, so moving them to imports changes nothing at run
            // time.
            case MarsNetworkAgent.PROTOCOL_SEND_LOGTOSERVER: return new com.pribevan.mars.net.marsagent.cast.ClientLogUpload(1002);

            // Id 12 gets no text, while 15 uses the "ujwebbillingCreate" key.
            case MarsNetworkAgent.PROTOCOL_REQUEST_UJ_ORDER_LIST: return new com.pribevan.mars.net.marsagent.cast.future.OrderListCast(1002);
            case MarsNetworkAgent.PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET:{
                com.pribevan.mars.net.marsagent.cast.future.TokenRequestCast rq = new com.pribevan.mars.net.marsagent.cast.future.TokenRequestCast(1002);
                String sText = UjTools.GetStringResource("ujwebbillingCreate");
                rq.showProgress(sText);
                return rq;
            }
            // Ids 11, 42, 38 and 50 all use the "VerifyOrder" key.
            case MarsNetworkAgent.PROTOCOL_REQUEST_BILLING_VERIFY:
            {
                com.pribevan.mars.net.marsagent.cast.future.VerifyOrderCast billingVerifyCast= new com.pribevan.mars.net.marsagent.cast.future.VerifyOrderCast(1002);
                String sText = UjTools.GetStringResource("VerifyOrder");
                billingVerifyCast.showProgress(sText);
                return billingVerifyCast;
            }
            // Ids 10, 41 and 53 share the "RequestUJOrder" key.
            case MarsNetworkAgent.PROTOCOL_REQUEST_UJORDER:
            {
                com.pribevan.mars.net.marsagent.cast.future.CreateOrderCast coc = new com.pribevan.mars.net.marsagent.cast.future.CreateOrderCast(1002);
                String sText = UjTools.GetStringResource("RequestUJOrder");
                coc.showProgress(sText);
                return coc;
            }

            case MarsNetworkAgent.PROTOCOL_MODIFY_PLAYERID_PASSWORD: {
                com.pribevan.mars.net.marsagent.api.account.PasswordModify pmr = new com.pribevan.mars.net.marsagent.api.account.PasswordModify(1002);
                String sText = UjTools.GetStringResource("PasswordModifying");
                pmr.showProgress(sText);
                return pmr;
            }
            // Id 16 is returned bare, with no text.
            case MarsNetworkAgent.PROTOCOL_NICKNAME_SET: return new NicknameRequest(1002); // 改名
            // Among the phone ids, 26 and 83 use "NowLoading" and 27 uses "Authing", while 25, 28,
            // 29 and 30 are returned bare.
            case MarsNetworkAgent.PROTOCOL_REQUEST_START_TELEPHONE_BIND: {
                com.pribevan.mars.net.marsagent.cast.telephone.StartBindRequest ssbr = new com.pribevan.mars.net.marsagent.cast.telephone.StartBindRequest(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                ssbr.showProgress(sText);
                return ssbr;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS: return new com.pribevan.mars.net.marsagent.cast.telephone.StatusRequest(1002);
            case MarsNetworkAgent.PROTOCOL_REQUEST_DO_TELEPHONE_BIND:{
                com.pribevan.mars.net.marsagent.cast.telephone.BindRequest dtbr = new com.pribevan.mars.net.marsagent.cast.telephone.BindRequest(1002);
                String sText = UjTools.GetStringResource("Authing");
                dtbr.showProgress(sText);
                return dtbr;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS: return new VerifyCodeRequest(1002);
            case MarsNetworkAgent.PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS: return new com.pribevan.mars.net.marsagent.cast.telephone.PassRequest(1002);

            case MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_VERIFY_AREA_CODE:{
                com.pribevan.mars.net.marsagent.cast.telephone.AreaCodeRequest bpr = new com.pribevan.mars.net.marsagent.cast.telephone.AreaCodeRequest(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                bpr.showProgress(sText);
                return bpr;
            }

            case MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_SMS_DATA:{
                com.pribevan.mars.net.marsagent.cast.telephone.SendSmsRequest bpr = new com.pribevan.mars.net.marsagent.cast.telephone.SendSmsRequest(1002);
                // Ids 84 and 85 pass a fixed English literal to showProgress instead of a resource
                // lookup, so this text does not come from UjTools.GetStringResource.
                bpr.showProgress("Waiting for MSDK server ...");
                return bpr;
            }

            // The braces around a lone return only form a scope and change nothing. 80 is bare, 81
            // uses "NowLoading" and 82 uses "Authing".
            case MarsNetworkAgent.PROTOCOL_REQUEST_MAIL_VERIFY_STATUS: {
                return new com.pribevan.mars.net.marsagent.cast.mail.MailStatusRequest(1002);
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_SEND_MAIL_BIND:{
                com.pribevan.mars.net.marsagent.cast.mail.MailVerifyCodeRequest sms = new com.pribevan.mars.net.marsagent.cast.mail.MailVerifyCodeRequest(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                sms.showProgress(sText);
                return sms;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_DO_MAIL_BIND:{
                com.pribevan.mars.net.marsagent.cast.mail.MailBindRequest pr = new com.pribevan.mars.net.marsagent.cast.mail.MailBindRequest(1002);
                String sText = UjTools.GetStringResource("Authing");
                pr.showProgress(sText);
                return pr;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_MAIL_CONTENT_DATA:{
                com.pribevan.mars.net.marsagent.cast.mail.MailTestRequest bpr = new com.pribevan.mars.net.marsagent.cast.mail.MailTestRequest(1002);
                bpr.showProgress("Waiting for MSDK server ...");
                return bpr;
            }

            case MarsNetworkAgent.PROTOCOL_REQUEST_UPLOAD_SESSION_KEY: return new com.pribevan.mars.net.marsagent.cast.SessionKeyRequest(1002);

            // Ids 101 to 104 all use the "NowLoading" key.
            case MarsNetworkAgent.PROTOCOL_LOGIN_MOBILEMAILACCOUNT: {
                com.pribevan.mars.net.marsagent.api.account.MobileMailLoginApi rq = new com.pribevan.mars.net.marsagent.api.account.MobileMailLoginApi(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                rq.showProgress(sText);
                return rq;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_MOBILEMAILACCOUNT: {
                CreateMailAccountReply rq = new CreateMailAccountReply(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                rq.showProgress(sText);
                return rq;
            }
            // Each case body is its own braced block, so variable names such as cheat, rq and coc
            // can repeat across cases without clashing.
            case MarsNetworkAgent.PROTOCOL_MODIFY_MOBILEMAILACCOUNT_PASSWORD:
            {
                com.pribevan.mars.net.marsagent.api.account.MobileMailPasswordModify cheat = new com.pribevan.mars.net.marsagent.api.account.MobileMailPasswordModify(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                cheat.showProgress(sText);
                return cheat;
            }
            case MarsNetworkAgent.PROTOCOL_FORGOT_MOBILEMAILACCOUNT:
            {
                com.pribevan.mars.net.marsagent.api.account.ForgotPasswordReply cheat = new com.pribevan.mars.net.marsagent.api.account.ForgotPasswordReply(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                cheat.showProgress(sText);
                return cheat;
            }

            // Id 105 is returned with no text.
            case MarsNetworkAgent.PROTOCOL_CREATE_BILLING_ORDER:
            {
                return new com.pribevan.mars.net.marsagent.cast.future.PurchaseOrderCast(1002);
            }

            // Ids 41 to 44 are built from classes in the payment subpackage. Only 42 and 41 get a
            // progress text.
            case MarsNetworkAgent.PROTOCOL_ONESTORE_VERIFY_ORDER:
            { //MarsNetworkAgent.PROTOCOL_ONESTORE_VERIFY_ORDER
                com.pribevan.mars.net.marsagent.payment.onestore.VerifyOrderRequest verify = new com.pribevan.mars.net.marsagent.payment.onestore.VerifyOrderRequest(1002);
                String sText = UjTools.GetStringResource("VerifyOrder");
                verify.showProgress(sText);
                return verify;
            }
            case MarsNetworkAgent.PROTOCOL_ONESTORE_CREATE_ORDER:
            { //MarsNetworkAgent.PROTOCOL_ONESTORE_CREATE_ORDER
                com.pribevan.mars.net.marsagent.payment.onestore.CreateOrderRequest coc = new com.pribevan.mars.net.marsagent.payment.onestore.CreateOrderRequest(1002);
                String sText = UjTools.GetStringResource("RequestUJOrder");
                coc.showProgress(sText);
                return coc;
            }
            case MarsNetworkAgent.PROTOCOL_ONESTORE_REQUEST_UJ_ORDER_LIST:
            { //MarsNetworkAgent.PROTOCOL_ONESTORE_REQUEST_UJ_ORDER_LIST
                return new com.pribevan.mars.net.marsagent.payment.onestore.RequestUJOrderListRequest(1002);
            }
            case MarsNetworkAgent.PROTOCOL_ONESTORE_REQUEST_ALL_PRODUCT_ID:
            { //MarsNetworkAgent.PROTOCOL_ONESTORE_REQUEST_ALL_PRODUCT_ID
                return new com.pribevan.mars.net.marsagent.payment.onestore.RequestAllProductIdRequest(1002);
            }
            case MarsNetworkAgent.PROTOCOL_BILLING_CLIENT_GET_ORDER_LIST:
            { //MarsNetworkAgent.PROTOCOL_BILLING_CLIENT_GET_ORDER_LIST
                return new com.pribevan.mars.net.marsagent.cast.future.OrderListRequest(1002);
            }
            // Id 37 is returned bare, while 38 gets the "VerifyOrder" text.
            case MarsNetworkAgent.PROTOCOL_GPP_CHECK_ORDER_INFO: return new OrderStateQuery(1002);
            case MarsNetworkAgent.PROTOCOL_GPP_CLAIM_ORDER:
            {
                com.pribevan.mars.net.marsagent.cast.future.OrderVerifyRequest claim = new com.pribevan.mars.net.marsagent.cast.future.OrderVerifyRequest(1002);
                String sText = UjTools.GetStringResource("VerifyOrder");
                claim.showProgress(sText);
                return claim;
            }
            // Inside the class, the unqualified PROTOCOL_ASK_USER_RULE_OUTER names the same field
            // as the qualified form used in other cases.
            case PROTOCOL_ASK_USER_RULE_OUTER:
            {
                UserRuleInfoReply rq = new UserRuleInfoReply(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                rq.showProgress(sText);
                return rq;
            }
            case PROTOCOL_ASK_USER_RULE_INNER:
            {
                UserRuleStatusRequest rq = new UserRuleStatusRequest(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                rq.showProgress(sText);
                return rq;
            }
            case MarsNetworkAgent.PROTOCOL_BILLING_CLIENT_VERIFY:
            { //MarsNetworkAgent.PROTOCOL_BILLING_CLIENT_VERIFY
                com.pribevan.mars.net.marsagent.cast.future.OrderConfirmRequest billingClient= new com.pribevan.mars.net.marsagent.cast.future.OrderConfirmRequest(1002);
                String sText = UjTools.GetStringResource("VerifyOrder");
                billingClient.showProgress(sText);
                return billingClient;
            }
            // Id 51 is the only case that passes its text through showMessage rather than
            // showProgress.
            case MarsNetworkAgent.PROTOCOL_BILLING_CLIENT_CONSUME:
            { //伺服器強制CONSUME
                com.pribevan.mars.net.marsagent.cast.future.OrderReportRequest coc = new com.pribevan.mars.net.marsagent.cast.future.OrderReportRequest(1002);
                String sText = UjTools.GetStringResource("Waiting");
                coc.showMessage(sText);
                return coc;
            }
            case MarsNetworkAgent.PROTOCOL_BILLING_CLIENT_CREATE:
            {
                com.pribevan.mars.net.marsagent.cast.future.ItemPurchaseRequest coc = new com.pribevan.mars.net.marsagent.cast.future.ItemPurchaseRequest(1002);
                String sText = UjTools.GetStringResource("RequestUJOrder");
                coc.showProgress(sText);
                return coc;
            }
            // Ids 55, 13 and 70 are returned with no text.
            case MarsNetworkAgent.PROTOCOL_BILLING_CLIENT_CONSUME_REPAIR:
            {
                return new com.pribevan.mars.net.marsagent.cast.future.TrackPurchaseCast(1002);
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_ALL_PRODUCT_ID:
            {
                return new com.pribevan.mars.net.marsagent.cast.future.InventoryQueryRequest(1002);
            }
            case MarsNetworkAgent.PROTOCOL_GET_GOODS_LIST:
            {
                return new com.pribevan.mars.net.marsagent.cast.future.ProductListRequest(1002);
            }

            // Id 110 is login-exempt and gets no text.
            case MarsNetworkAgent.PROTOCOL_SYNC_PGS_DATA:
            { // PROTOCOL_SYNC_PGS_DATA
                return new com.pribevan.mars.net.marsagent.cast.PgsDataSync(1002);
            }
            // Id 111 uses the "NowLoading" key.
            case MarsNetworkAgent.PROTOCOL_RESET_ACCOUNT: {
                DeleteAccountApi cheat = new DeleteAccountApi(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                cheat.showProgress(sText);
                return cheat;
            }
            // Same text pattern as 80 to 82: 112 bare, 113 "NowLoading", 114 "Authing".
            case MarsNetworkAgent.PROTOCOL_REQUEST_MOJOY_MAIL_VERIFY_STATUS: {
                return new com.pribevan.mars.net.marsagent.cast.mailverify.MailVerifyStatusRequest(1002);
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_SEND_MOJOY_MAIL_BIND:{
                com.pribevan.mars.net.marsagent.cast.mailverify.MailVerifyCodeRequest sms = new com.pribevan.mars.net.marsagent.cast.mailverify.MailVerifyCodeRequest(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                sms.showProgress(sText);
                return sms;
            }
            case MarsNetworkAgent.PROTOCOL_REQUEST_DO_MOJOY_MAIL_BIND:{
                com.pribevan.mars.net.marsagent.cast.mailverify.MailVerifyBindRequest dmb = new com.pribevan.mars.net.marsagent.cast.mailverify.MailVerifyBindRequest(1002);
                String sText = UjTools.GetStringResource("Authing");
                dmb.showProgress(sText);
                return dmb;
            }
            // Id 115 uses the same "Waiting" key as 51, but passes it to showProgress instead of
            // showMessage.
            case MarsNetworkAgent.PROTOCOL_EROLABS_REQUEST_PURCHASE:
            {
                com.pribevan.mars.net.marsagent.cast.cast.CastDesignRequest dr = new com.pribevan.mars.net.marsagent.cast.cast.CastDesignRequest(1002);
                String sText = UjTools.GetStringResource("Waiting");
                dr.showProgress(sText);
                return dr;
            }
            // Ids 116 and 118 are bare, and 117 uses "NowLoading".
            case MarsNetworkAgent.PROTOCOL_EROLABS_REQUEST_ORDER_LIST:
            {
                return new com.pribevan.mars.net.marsagent.cast.cast.CastCountRequest(1002);
            }
            case MarsNetworkAgent.PROTOCOL_EROLABS_UPDATE_ECOIN:
            {
                com.pribevan.mars.net.marsagent.cast.cast.CastUpdatePurchaseRequest up = new com.pribevan.mars.net.marsagent.cast.cast.CastUpdatePurchaseRequest(1002);
                String sText = UjTools.GetStringResource("NowLoading");
                up.showProgress(sText);
                return up;
            }
            case MarsNetworkAgent.PROTOCOL_EROLABS_CONFIRM_ORDER:
            {
                return new com.pribevan.mars.net.marsagent.cast.cast.CastStatusRequest(1002);
            }
        }
    }

    /**
     * Covers only ids that need a request count, passing nRqCount on unchecked as the second
     * constructor argument. Example: buildRequest(999, 3) gives AddProtocolRequest(1002, 3).
     * buildRequest(1, 3) returns null even though createRequestByCmd(1) builds a
     * HashedAccountLogin, because the two methods handle separate ids.
     */
    @Override
    public NetTaskHandlerBase buildRequest(int id, int nRqCount) {
        switch (id) {
            case PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS:
                return new AddProtocolRequest(1002, nRqCount);

            // Any id other than 999, including every id that createRequestByCmd handles, returns
            // null here.
            default: return null;
        }
    }

}
