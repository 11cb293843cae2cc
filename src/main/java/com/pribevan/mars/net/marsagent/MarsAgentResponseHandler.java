/*
 * Reports server errors from Mars agent JSON replies to the user and to the platform layer.
 * handleReplyError reads the service error code under key "0" of a service-error reply.
 * handleStatusError reads a numeric "status" and, for one status, a nested "platformErrorCode".
 * Each known code picks a localized text that is usually shown as a toast and logged, and then an
 * error message is sent through MarsMain with platform id "1". Some login codes also change
 * LoginMgr's state, ask for a relogin or open a dialog, and return early so the shared tail does
 * not send the error a second time.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;
import com.pribevan.mars.net.NetworkDefine;

public class MarsAgentResponseHandler {

    /**
     * Handles a reply whose "reply" field is a numeric string; only the service error reply is
     * acted on. Only JSONException is caught, so a missing key prints a stack trace and stops,
     * while a non-numeric "reply" or "0" throws NumberFormatException to the caller.
     */
    public static void handleReplyError(JSONObject jsonObject) {
        try {
            int reply = Integer.parseInt(jsonObject.getString("reply"));
            String message;
            switch (reply) {
                case NetworkDefine.SERVICEERROR_REPLY:
                    // The same key is kept as the raw string, which is forwarded unchanged in the
                    // error messages, and as an int that chooses the branch.
                    String login_errorCode = jsonObject.getString("0");
                    int errorCode = Integer.parseInt(jsonObject.getString("0"));

                    // Server table errors add the detail text from key "1" to the logged and
                    // reported message but show no toast.
                    if (errorCode == 21) {
                        message = jsonObject.getString("1");
                        message = "Server表格錯誤 : " + message;
                    } else if (errorCode == 23) {
                        message = UjTools.GetStringResource("PlayerIdInvalid");
                        UjTools.SafeToast(message);
                    } else if (errorCode == 24) {
                        message = UjTools.GetStringResource("PlayerIdFormError");
                        UjTools.SafeToast(message);
                    } else if (errorCode == 22) {
                        message = UjTools.GetStringResource("PlayerIdNotFound");
                        UjTools.SafeToast(message);
                    } else if (errorCode == 12) {
                        message = UjTools.GetStringResource("SessionTimeOut");
                        UjTools.SafeToast(message);
                    } else if (errorCode == 20) {
                        message = UjTools.GetStringResource("ServerInMaintain");
                        UjTools.SafeToast(message);
                    } else if (errorCode == 28) {
                        // The detail from key "1" goes only into the logged message; the toast
                        // shows just the localized title.
                        message = jsonObject.getString("1");
                        message = UjTools.GetStringResource("RedisAuthError") + " : " + message;
                        UjTools.SafeToast(UjTools.GetStringResource("RedisAuthError"));
                    } else if (errorCode == 30) {
                        message = UjTools.GetStringResource("VersionNotMatch");
                        UjTools.SafeToast(message);
                    } else if (errorCode == 17) {
                        // Duplicate session: the state becomes DUPLICATE, and a relogin request
                        // carrying "17" is sent before the error message. The early return keeps
                        // the shared tail from logging and sending the error again.
                        message = UjTools.GetStringResource("IllegalSession");
                        UjTools.SafeToast(message);
                        UjLog.LogErr(message);
                        LoginMgr.Instance().CurrentLoginState = LoginMgr.LoginState.DUPLICATE;
                        MarsMain.Instance().SendMessage("1",
                                MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN, new String[]{Integer.toString(17)});
                        MarsMain.Instance().SendMessage("1",
                                MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]{login_errorCode});

                        return;
                    } else if (errorCode == 19) {
                        // Same flow as the duplicate case, but the login state becomes DIRTY and
                        // the relogin request carries "19".
                        message = UjTools.GetStringResource("IllegalPasskey");
                        UjTools.SafeToast(message);
                        UjLog.LogErr(message);
                        LoginMgr.Instance().CurrentLoginState = LoginMgr.LoginState.DIRTY;
                        MarsMain.Instance().SendMessage("1",
                                MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN, new String[]{Integer.toString(19)});
                        MarsMain.Instance().SendMessage("1",
                                MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]{login_errorCode});

                        return;
                    } else if (errorCode == 10) {
                        // Login failures and voice system errors append the raw code string to the
                        // localized text, so code "10" shows "<LoginFail text>:10".
                        message = UjTools.GetStringResource("LoginFail") + ":" + login_errorCode;
                        UjTools.SafeToast(message);
                    } else if (errorCode == 32) {//修改密碼錯誤
                        message = UjTools.GetStringResource("PasswordVersionErr");
                        UjTools.SafeToast(message);
                        UjLog.LogErr(message);

                        // Before login the user confirms a dialog whose listener gets the code.
                        // After login the platform is told the password was modified instead. On
                        // either path no MARS_PLATFORM_MSG_ERROR is sent for this code.
                        if (LoginMgr.Instance().IsLoginUI()) {
                            //未登入時跳窗訊息
                            PasswordModifiedListener passwordModifiedListener = new PasswordModifiedListener(login_errorCode);
                            message = UjTools.GetStringResource("PasswordVersionErr");
                            UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("", message, passwordModifiedListener).show();
                        } else {
                            MarsMain.Instance()
                                    .SendMessage("1",
                                            MarsPlatform.MARS_PLATFORM_MSG_PASSWORD_HAD_BEEN_MODIFIED,
                                            new String[]{login_errorCode});
                        }
                        return;

                        // 語音系統錯誤提示
                    } else if (errorCode == 25) {
                        message = UjTools.GetStringResource("VoiceSystemAlertTitle") + ":" + login_errorCode;
                        UjTools.SafeToast(message);
                    } else if (errorCode == 29) {
                        // Account lock asks for a relogin with "29" and then sends the error, like
                        // the session cases, but leaves the login state unchanged.
                        message = UjTools.GetStringResource("MailAPI_AccountLock");
                        UjTools.SafeToast(message);
                        UjLog.LogErr(message);
                        MarsMain.Instance().SendMessage("1",
                                MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN,
                                new String[]{Integer.toString(29)});
                        MarsMain.Instance().SendMessage("1",
                                MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]{login_errorCode});
                        return;
                    } else {
                        // Unknown service codes still reach the user and the shared tail, with the
                        // number appended to the generic text.
                        message = UjTools.GetStringResource("UnResolvedError") + Integer.toString(errorCode);
                        UjTools.SafeToast(message);
                    }

                    // Shared tail for every branch that did not return: each one logs its message
                    // and sends the error with the raw code string.
                    UjLog.LogErr(message);
                    MarsMain.Instance().SendMessage("1",
                            MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]{login_errorCode});
                    break;
                default:
                    // Any other reply id is only logged as info; nothing is shown or sent.
                    UjLog.LogInfo("reply id : " + Integer.toString(reply) + " is Run in error handler... NG!!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a numeric "status" to a toast and an error message; status 0 means success and does
     * nothing. Every exception, a non-numeric field included, is caught and printed, so a
     * malformed reply only leaves a stack trace. Most statuses log a named constant, pick a
     * localized text and fall through to the shared toast and send at the end.
     */
    public static void handleStatusError(JSONObject jsonObject) {
        try {
            // Every error message from this method goes to platform id "1".
            String platformId = "1";
            int status = Integer.parseInt(jsonObject.getString("status"));
            String message;

            if (status != 0) {
                if (status == 41001) {
                    UjLog.LogErr("STATUS_INPUT_PARAMS_ERROR (code = " + status + ")");
                    message = UjTools.GetStringResource("AccountIdFormError");
                } else if (status == 41002) {
                    UjLog.LogErr("STATUS_PARAM_COUNT_ERROR (code = " + status + ")");
                    message = UjTools.GetStringResource("AccountIdCountError");
                } else if (status == 41003) {
                    UjLog.LogErr("STATUS_GET_ACCOUNT_ID_FAIL (code = " + status + ")");
                    message = UjTools.GetStringResource("AccountIdInvalid");
                } else if (status == 41004) {
                    UjLog.LogErr("STATUS_GET_PLATFORM_MGR_EXCEPTION (code = " + status + ")");
                    // Status 41004 carries a second code. Each known sub-code shows a toast, sends
                    // both codes as two strings and returns, so the shared tail below never runs
                    // for this status.
                    int platformErrorCode = Integer.parseInt(jsonObject.getString("platformErrorCode"));

                    if (platformErrorCode == 1) {
                        UjLog.LogErr("STATUS_GET_PASSWORD_ENTITY_FAIL (code = " + platformErrorCode + ")");
                        MarsMain.Instance().SendMessage(platformId,
                                MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        // Here the error is sent before the toast, while the other sub-codes show
                        // the toast first; what is sent is the same.
                        UjTools.SafeToast(UjTools.GetStringResource("AccountInvalid"));
                        return;
                    }
                    else if (platformErrorCode == 2) {
                        UjLog.LogErr("STATUS_CHECK_PASSWORD_FAIL (code = " + platformErrorCode + ")");
                        UjTools.SafeToast(UjTools.GetStringResource("AccountPasswordError"));
                        MarsMain.Instance().SendMessage(platformId,
                                MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        return;
                    }
                    else if (platformErrorCode == 3) {
                        UjLog.LogErr("STATUS_BLOCKED_TEMPORARILY (code = " + platformErrorCode + ")");


                        // Stays 0 only on the else path, where it is not read.
                        int lockTimeSec = 0;
                        // 鎖定時間可能沒開放出來故用 has 與 Null 判斷
                        if (jsonObject.has("unlockTimeLeft")
                                && !jsonObject.isNull("unlockTimeLeft")) {
                            // Seconds left become whole minutes plus one, so 150 gives 2 + 1 = 3,
                            // 120 also gives 3 and 0 gives 1.
                            lockTimeSec = jsonObject.getInt("unlockTimeLeft") /60 + 1;

                            message = UjTools.GetStringResource("AccountBlocked_FrontString") + " "
                                    + lockTimeSec + " "
                                    + UjTools.GetStringResource("AccountBlocked_BackString");
                        }
                        else{
                            // Without a usable time the generic blocked text is shown.
                            message = UjTools.GetStringResource("AccountBlocked");
                        }

                        UjTools.SafeToast(message);
                        MarsMain.Instance()
                                .SendMessage(platformId,
                                        MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                        new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        return;
                    }
                    else if (platformErrorCode == 4) {
                        UjLog.LogErr("STATUS_PARAM_ERROR (code = " + platformErrorCode + ")");
                        UjTools.SafeToast(UjTools.GetStringResource("ParamError"));
                        MarsMain.Instance()
                                .SendMessage(platformId,
                                        MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                        new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        return;
                    }
                    else if (platformErrorCode == 5) {
                        UjLog.LogErr("STATUS_AUTH_FAIL (code = " + platformErrorCode + ")");
                        UjTools.SafeToast(UjTools.GetStringResource("CommunityAuthFail"));
                        MarsMain.Instance()
                                .SendMessage(platformId,
                                        MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                        new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        return;
                    }
                    else if (platformErrorCode == 190) {
                        UjLog.LogErr("STATUS_FACEBOOK_NOT_AUTH (code = " + platformErrorCode + ")");
                        UjTools.SafeToast(UjTools.GetStringResource("CommunityAuthFail"));
                        MarsMain.Instance()
                                .SendMessage(platformId,
                                        MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                        new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        // After the error is sent, FacebookPlatform.LogOut is called when the
                        // reply names platform id 1 or 16. A reply without "platformId" skips
                        // this.
                        if(jsonObject.has("platformId")){
                            int errorPlatformId = jsonObject.getInt("platformId");
                            if(errorPlatformId == 1 || errorPlatformId == 16) {
                                FacebookPlatform.LogOut();
                            }
                        }
                        return;
                    }
                    else if (platformErrorCode == 6) {
                        UjLog.LogErr("STATUS_ACCOUNT_IS_LOCKED (code = " + platformErrorCode + ")");
                        UjTools.SafeToast(UjTools.GetStringResource("MailAPI_AccountLock"));
                        MarsMain.Instance()
                                .SendMessage(platformId,
                                        MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                        new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        return;
                    }
                    else if (platformErrorCode == 7) {
                        UjLog.LogErr("STATUS_ACCOUNT_IS_RESET (code = " + platformErrorCode + ")");
                        UjTools.SafeToast(UjTools.GetStringResource("account_is_rest"));
                        MarsMain.Instance()
                                .SendMessage(platformId,
                                        MarsPlatform.MARS_PLATFORM_MSG_ERROR,
                                        new String[] {Integer.toString(status), Integer.toString(platformErrorCode)});
                        return;
                    }
                    else {
                        // An unknown sub-code is only logged: no toast is shown and no error
                        // message is sent.
                        UjLog.LogErr("STATUS_UNDEFINED_ERROR (code = " + platformErrorCode + ")");
                        return;
                    }
                } else if (status == 71001) {
                    UjLog.LogErr("STATUS_PASSWORD_FORMAT_INVALID (code = " + status + ")");
                    message = UjTools.GetStringResource("PasswordFormatError");
                } else if (status == 71002) {
                    UjLog.LogErr("STATUS_PASSWORD_NOT_MATCH (code = " + status + ")");
                    message = UjTools.GetStringResource("PasswordNotMatch");
                } else if (status == 71003) {
                    UjLog.LogErr("STATUS_PASSWORD_IS_EMPTY (code = " + status + ")");
                    message = UjTools.GetStringResource("PasswordIsEmpty");
                } else if (status == 71004) {
                    UjLog.LogErr("STATUS_PLAYER_ID_NOT_EXISTS (code = " + status + ")");
                    message = UjTools.GetStringResource("AccountInvalid");
                } else if (status == 36001) {
                    UjLog.LogErr("STATUS_INPUT_BIND_PARAMS_ERROR (code = " + status + ")");
                    // The two bind parameter statuses share the ParamError text; the log line
                    // still tells them apart.
                    message = UjTools.GetStringResource("ParamError");
                } else if (status == 36002) {
                    UjLog.LogErr("STATUS_PARAM_BIND_COUNT_ERROR (code = " + status + ")");
                    message = UjTools.GetStringResource("ParamError");
                } else if (status == 36003) {
                    UjLog.LogErr("STATUS_ALREADY_BIND (code = "+ status +")");
                    message = UjTools.GetStringResource("AlreadyBind");
                }else if (status == 36007) {
                    UjLog.LogErr("STATUS_ALREADY_BIND_OTHER (code = "+ status +")");
                    message = UjTools.GetStringResource("AlreadyBindOther");
                } else if (status == 36004) {
                    UjLog.LogErr("STATUS_UNKNOWN_BIND_OPTION (code = "+ status +")");
                    // Bind failures 36004 to 36006 show the same text with the status appended,
                    // for example "<BindFail text> : 36005".
                    message = UjTools.GetStringResource("BindFail") + " : " + status;
                } else if (status == 36005) {
                    UjLog.LogErr("STATUS_CREATE_PLAYER_ENTITY_FAIL (code = "+ status +")");
                    message = UjTools.GetStringResource("BindFail") + " : " + status;
                } else if (status == 36006) {
                    UjLog.LogErr("STATUS_EXECUTE_FUNCTION_FAIL (code = "+ status +")");
                    message = UjTools.GetStringResource("BindFail") + " : " + status;
                }
                else if (status == 41005) {
                    UjLog.LogErr("STATUS_GET_UNKNOWN_EXCEPTION (code = "+ status +")");
                    // 41005 is handled here rather than with 41004, so it has no sub-code and goes
                    // through the shared tail.
                    message = UjTools.GetStringResource("UnknowError");
                }
                else if (status == 36008) {
                    UjLog.LogErr("STATUS_UNBIND_ACCOUNT_NOT_MATCH (code = "+ status +")");
                    message = UjTools.GetStringResource("UnbindAccountNotMatch");
                }
                else if (status == 36009) {
                    UjLog.LogErr("STATUS_UNBIND_UID_NOT_MATCH (code = "+ status +")");
                    message = UjTools.GetStringResource("UnbindUIdNotMatch");
                }
                else if (status == 36010) {
                    UjLog.LogErr("STATUS_NOT_BIND (code = "+ status +")");
                    message = UjTools.GetStringResource("UnbindAccountNotBind");
                }
                else if (status == 36011) {
                    UjLog.LogErr("STATUS_ACCOUNT_ALREADY_BIND_OTHER_SNS (code = "+ status +")");
                    message = UjTools.GetStringResource("AlreadyBindOtherSNS");
                }
                else {
                    // 未定義的狀態碼不顯示提示，只通知錯誤
                    MarsMain.Instance().SendMessage(platformId,
                            MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]{Integer.toString(status)});
                    return;
                }

                // Shared tail: show the chosen text, then send the status alone as one string,
                // unlike the two-string form used for 41004.
                UjTools.SafeToast(message);
                MarsMain.Instance().SendMessage(platformId,
                        MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]{Integer.toString(status)});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
