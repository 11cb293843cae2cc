/*
 * Turns a mail API result code into feedback for the user and a message for the platform. A
 * success code sends the success message with the mail and the code. Every other code picks a
 * reason, shows a toast, logs the reason and sends the error message with the mail, the code and
 * the reason. Codes meant for the user get a localized reason that is both shown and reported.
 * Internal codes show a generic localized text plus the raw code and report a fixed Chinese reason
 * instead.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MobileMailPlatform;

/**
 * MailApi的錯誤回覆
 */
public class MailApiErrorHandler {

    /**
     * The code is compared with the AgentResultCodes constants in order and the first match wins.
     * A null code makes equals throw, and the catch below only prints that exception.
     */
    public static void handleMailResult(String mail, String code) {
        try {
            if (code.equals(AgentResultCodes.successCode)) {
                MarsMain.Instance().SendMessage("9", MobileMailPlatform.MOBILEMAIL_PLATFORM_MSG_SUCCESS, new String[]{mail, code});
            } else {
                String reason;

                if (code.equals(AgentResultCodes.errorCodeNeg1)) {
                    reason = UjTools.GetStringResource("MailAPI_OverTime");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg2)) {
                    // Internal failure: the toast shows the generic resource text with the raw
                    // code appended, and the fixed reason below is used only for the log and the
                    // error message.
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_UnResolvedError") + code);
                    reason = "UJ平台DB錯誤";
                } else if (code.equals(AgentResultCodes.errorCodeNeg3)) {
                    reason = UjTools.GetStringResource("MailAPI_NotAllowIP");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg4)) {
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_UnResolvedError") + code);
                    reason = "驗證碼錯誤";
                } else if (code.equals(AgentResultCodes.errorCodeNeg5)) {
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_UnResolvedError") + code);
                    reason = "遊戲編碼錯誤";
                } else if (code.equals(AgentResultCodes.errorCodeNeg6)) {
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_UnResolvedError") + code);
                    reason = "無此登入管道";
                }

                // 需要顯示給使用者看的錯誤
                else if (code.equals(AgentResultCodes.errorCodeNeg7)) {
                    reason = UjTools.GetStringResource("MailAPI_WrongAccountFormat");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg8)) {
                    reason = UjTools.GetStringResource("MailAPI_AccountNotExist");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg9)) {
                    reason = UjTools.GetStringResource("MailAPI_WrongPassword");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg10)) {
                    reason = UjTools.GetStringResource("MailAPI_AccountLock");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg11)) {
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_UnResolvedError") + code);
                    reason = "登入管道錯誤";
                } else if (code.equals(AgentResultCodes.errorCodeNeg12)) {
                    reason = UjTools.GetStringResource("MailAPI_WrongPasswordFormat");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg13)) {
                    reason = UjTools.GetStringResource("MailAPI_AccountExist");
                    UjTools.SafeToast(reason);
                } else if (code.equals(AgentResultCodes.errorCodeNeg14)) {
                    reason = UjTools.GetStringResource("MailAPI_SendMailFail");
                    UjTools.SafeToast(reason);
                }

                // 如果是其它未定義的錯誤碼
                else {
                    // Codes not matched above get the same generic toast, so a code unknown here
                    // still reaches the user and the error listener.
                    UjTools.SafeToast(UjTools.GetStringResource("MailAPI_UnResolvedError") + code);
                    reason = "待解析的錯誤碼";
                }

                String mailApiMessage = "[" + mail + "] " + reason + "(code:" + code + ")";
                UjLog.LogErr(mailApiMessage);
                // The error message carries three strings in this order, one more than the success
                // message, so receivers read the reason from the third slot.
                MarsMain.Instance().SendMessage("9",
                        MobileMailPlatform.MOBILEMAIL_PLATFORM_MSG_ERROR, new String[]{mail, code, reason});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
