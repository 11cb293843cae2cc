/*
 * Gathers the integer command and reply IDs, protocol format codes, agent identifiers and service
 * URLs that the network layer shares, plus three helpers that encrypt or decrypt strings. Every
 * key and URL is computed in static initializers when the class is first loaded: keys by running
 * XxteaCipher.encrypt over literal pairs, URLs by looking up string resources through UjTools.
 * NetworkAgentManager reads the URLs and AgentID values to build one request manager per agent,
 * and callers pass the command constants to its sendCommand. The helpers choose among the private
 * keys, so callers need no access to them.
 */
package com.pribevan.mars.net;

import com.pribevan.mars.core.common.random.SimpleRandom;
import com.pribevan.mars.core.common.utils.EnvelopeCodec;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.XxteaCipher;
import com.pribevan.mars.core.net.NetworkDefineBase;

public class NetworkDefine extends NetworkDefineBase {
    /**
     * Each key is the result of XxteaCipher.encrypt on two literals and stays fixed for the life
     * of the class; changing either literal changes every string the matching helper produces or
     * accepts.
     */
    private static String protoKey = XxteaCipher.encrypt( "9aapruc&", "S4u?Hu");
	private static String urlKey = XxteaCipher.encrypt( "-uy!WA=8sw", "k3k8&3e=Es9U&Rax");
	private static String encryptKey = XxteaCipher.encrypt( "=8sw", "&3jax");
	private static String dataKey = XxteaCipher.encrypt( "9*uvatu", "ey*Stu9a");
	private static String replyKey = XxteaCipher.encrypt( "atu", "8*+=");
    
    // Protocol format 
    public static final int JSPLAIN = 0;
    public static final int BASE64 = 1;
    public static final int ENCRYPTED = 2;
    public static final int QUHASH = 3;
    public static final int TOTAL = 6;
    
    /**
     * These lookups run during class initialization, so UjTools must be able to resolve string
     * resources before any code touches NetworkDefine; URL_MARS_WEBAPI is final while the other
     * URLs can be reassigned.
     */
    public static String URL_MARS_SERVICE = UjTools.GetStringResource("Mars_Service");
    public static final String URL_MARS_WEBAPI = UjTools.GetStringResource("Mars_WebApi");
    public static String URL_DSS_UPLOAD = UjTools.GetStringResource("Mars_DSS_UploadServer");//語音 Server
    public static String URL_DSS_DOWNLOAD = UjTools.GetStringResource("Mars_DSS_DownloadServer");//語音 Server
    /**
     * Concatenation reads URL_DSS_UPLOAD as it stands at static init, so its declaration above
     * must stay first, or the prefix would be null and the URL would start with the text "null".
     * Reassigning URL_DSS_UPLOAD later does not update these three derived URLs.
     */
    public static String URL_VOICE_UPLOAD_API = URL_DSS_UPLOAD + "dss.php";//語音 Server API
    public static String URL_IMAGE_PERSONAL_UPLOAD_API = URL_DSS_UPLOAD + "dss_for_personal_image.php";//頭像上傳 Server API 
    public static String URL_IMAGE_MESSAGE_UPLOAD_API = URL_DSS_UPLOAD + "dss_for_message_image.php";//訊息圖片上傳 Server API
    /**
     * Both defaults are negative, so they cannot equal any command or reply ID below, all of which
     * are positive.
     */
    public final static int DEFAULT_CMD = -99;
    public final static int DEFAULT_REPLY = -999;
    
    /**
     * NetworkAgentManager.createAgent maps each constant to its own request manager class and
     * stores the constant's name as that agent's agentID, so a new constant needs a matching case
     * there.
     */
    public enum AgentID
    {
        MarsAgent,
    	GameAgent,
    	ApiAgent,
    	VoiceUploadAgent,
    	VoiceDownloadAgent,
    	ImagePersonalUploadAgent,
    	ImageMessageUploadAgent
    }

    /**
     * Replies pair with commands by no single formula: many are the command plus one (11 to 12),
     * others append a 1 to the command (80 to 801, 113 to 1131), and REQUESTHASHEDACCOUNTID's
     * reply is 42 because 41 is already taken.
     */
    public static final int REQUESTSETTINGS = 11;
    public static final int REQUESTSETTINGS_REPLY = 12;
    
    /**
     * Log types are strings rather than ints, running from "0" for errors to "5" for info.
     */
    public static final String LogType_Error = "0";
    public static final String LogType_Assert = "1";
    public static final String LogType_Warning = "2";
    public static final String LogType_Log = "3";
    public static final String LogType_Exception = "4";
    public static final String LogType_Info = "5";
    
    public static final int SENDLOGTOSERVER = 30;
    public static final int SENDLOGTOCLIENT = 31;
    
    public static final int REQUESTBINDPLATFORM = 36;
    public static final int REQUESTBINDPLATFORM_REPLY = 37;
    public static final int REQUESTUNBINDPLATFORM = 38;
    public static final int REQUESTUNBINDPLATFORM_REPLY = 39;
    public static final int REQUESTHASHEDACCOUNTID = 40;
    public static final int REQUESTHASHEDACCOUNTID_REPLY = 42;
    public static final int REQUESTHASHEDACCOUNTIDBYSNS = 41;
    public static final int REQUESTHASHEDACCOUNTIDBYPLAYERID = 43;
    public static final int REQUESTHASHEDACCOUNTIDBYPLAYERID_REPLY = 45;
    public static final int SIMULATETOKEN = 46;
    public static final int SIMULATETOKEN_REPLY = 47;
    public static final int LOGIN = 48;
    public static final int LOGIN_REPLY = 49;
    public static final int LOGINBYHASHEDACCOUNTID = 44;
    public static final int BATCHCOMMAND = 50;
    public static final int BATCHCOMMAND_REPLY = 51;
    public static final int REQUESTMOBILEMAILACCOUNT = 80;
    public static final int REQUESTMOBILEMAILACCOUNT_REPLY = 801;
    public static final int REQUESTMOBILEMAILACCOUNTBYSNS = 81;
    public static final int REQUESTMOBILEMAILACCOUNTBYSNS_REPLY = 811;
    public static final int LOGINBYMOBILEMAILACCOUNT = 82;
    public static final int LOGINBYMOBILEMAILACCOUNT_REPLY = 821;
    public static final int FORGOTMOBILEMAILACCOUNT = 83;
    public static final int FORGOTMOBILEMAILACCOUNT_REPLY = 831;
    public static final int MODIFYMOBILEMAILACCOUNTPASSWORD = 84;
    public static final int MODIFYMOBILEMAILACCOUNTPASSWORD_REPLY = 841;
    
    public static final int UJAPI_REPLY = 85;
    public static final int UJWEB_BILLING_GETTOKEN = 86;
    public static final int UJWEB_BILLING_GETTOKEN_REPLY = 87;
    public static final int RequestTelephoneVerifyStatus = 88;
    public static final int RequestTelephoneVerifyStatus_reply = 89;
    public static final int RequestTelephoneBindAction = 90;
    public static final int RequestTelephoneBindAction_reply = 91;
    public static final int RequestTelephonePassAction = 92;
    public static final int RequestTelephonePassAction_reply = 93;
    public static final int RequestUploadSessionKey = 94;
    public static final int RequestUploadSessionKey_reply = 95;
    
    public static final int SERVICEERROR_REPLY = 56;
    
    public static final int VERIFYDESIGNVERSION = 52;
    public static final int VERIFYDESIGNVERSION_REPLY = 53;
    public static final int GMINSTRUCTION = 54;
    public static final int GMINSTRUCTION_REPLY = 55;
    
    public static final int GetGoodsList = 57;
    public static final int GetGoodsList_reply = 58;

    public static final int GETWEBVIEWUJTOKEN = 63;
    public static final int GETWEBVIEWUJTOKEN_REPLY = 64;
    public static final int REGISTERPUSHSERVICEID = 65;
    public static final int REGISTERPUSHSERVICEID_REPLY = 66;

    public static final int BILLINGACTIONV2 = 67;
    public static final int BILLINGACTIONV2_REPLY = 68;

    public static final int REQUESTHASHEDACCOUNTIDV2 = 69;
    public static final int MODIFYPLAYERIDPASSWORD = 70;
    public static final int MODIFYPLAYERIDPASSWORD_REPLY = 71;
    public static final int REQUESTHASHEDACCOUNTIDBYSNSV2 = 72;
    public static final int REQUESTPLAYERBINDSNSDATA = 73;
    public static final int REQUESTPLAYERBINDSNSDATA_REPLY = 74;


    public static final int SteamAction = 105;
    public static final int SteamAction_reply = 106;

    public static final int RequestAskUserRuleStatus = 107;
    public static final int RequestAskUserRuleStatus_reply = 108;
    public static final int RequestTelephoneLoginAction = 109;
    public static final int RequestTelephoneLoginAction_reply = 110;

    public static final int OneStoreAction = 111;
    public static final int OneStoreAction_reply = 112;

	public static final int BillingClientAction = 113;  
	public static final int BillingClientAction_reply = 1131;
	public static final int GPPClaimOrder = 115;  
	public static final int GPPClaimOrder_reply = 116;
	public static final int REQUEST_MAIL_BIND_ACTION = 121;
	public static final int REQUEST_MAIL_BIND_ACTION_REPLY = 1211;
	public static final int REQUEST_MAIL_VERIFY_STATUS = 122;
	public static final int REQUEST_MAIL_VERIFY_STATUS_REPLY = 1221;
	public static final int RequestTelephoneVerifyAreaCode = 123;
	public static final int RequestTelephoneVerifyAreaCode_reply = 1231;
	
	public static final int RequestCreateUjOrder = 124;
	public static final int RequestCreateUjOrder_reply = 1241;

	public static final int REQUESTSYNCPGSDATA = 125;  
	public static final int REQUESTSYNCPGSDATA_REPLY = 1251;

	public static final int REQUESTRESETACCOUNT = 126;  
	public static final int REQUESTRESETACCOUNT_REPLY = 1261;
	
	public static final int RequestTelephoneVerifySMSData = 128;
	public static final int RequestTelephoneVerifySMSData_reply = 1281;

	/**
	 * Values are not declared in ascending order (103 here, 101 below, 300 near the end), so check
	 * every constant before assigning a new number to avoid a duplicate.
	 */
	public static final int HostInfoAction = 103;
	public static final int HostInfoAction_reply = 104;
	
	public static final int REQUEST_MOJOY_MAIL_BIND_ACTION = 129;
	public static final int REQUEST_MOJOY_MAIL_BIND_ACTION_REPLY = 1291;
	public static final int REQUEST_MOJOY_MAIL_VERIFY_STATUS = 130;
	public static final int REQUEST_MOJOY_MAIL_VERIFY_STATUS_REPLY = 1301;
	
	public static final int REQUEST_MAIL_CONTENT_DATA = 131;
	public static final int REQUEST_MAIL_CONTENT_DATA_REPLY = 1311;
	
	public static final int REQUESTSETNICKNAME = 101;  
	public static final int REQUESTSETNICKNAME_REPLY = 102;
	
	public static final int DmmAction = 300;  
	public static final int DmmAction_reply = 301;
	
	public static final int ErolabsAction = 302;  
	public static final int ErolabsAction_reply = 303;
	/**
	 * Decrypts with replyKey, a key separate from the one En_EncryptString uses.
	 */
	public static String Decrypt_Reply(String reply)
    {
        return EnvelopeCodec.decrypt(reply, replyKey);
    }
    
    /**
     * Encrypts through EnvelopeCodec with encryptKey; how null or empty input is handled is left
     * to EnvelopeCodec.
     */
    public static String En_EncryptString(String str)
    {
        return EnvelopeCodec.encrypt(str, encryptKey);
    }

    public static String En_ProtoString()
    {
        // The random draw makes the encrypted token vary between calls.
        int cur = SimpleRandom.next();
        // The first two fields sum to 666 in int arithmetic and the third is always 3: with cur =
        // 100 the string is "100,566,3", and with cur = -10 it is "-10,676,3".
        String protoString = String.format("%d,%d,%d", cur, 666 - cur, 3);

        return XxteaCipher.encrypt(protoString, protoKey);
    }
}
