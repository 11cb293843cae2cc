/*
 * Runnable that shows a SendSmsRequest reply in an alert dialog with a single confirm button. It
 * reads four fields from the request's lastReplyData only when run, so it has to run after that
 * reply is stored.
 */
package com.pribevan.mars.net.marsagent.cast.telephone;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import org.json.JSONException;

class SmsTestDialog implements Runnable
{
    SmsTestDialog(SendSmsRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
        String type = null;
        String sms = null;
        String locale = null;
        String phoneNumber = null;
        try {
            // Fields are read in order. A missing key throws and is logged, and that field and
            // every later one stay null, which then appear as "null" in the message.
            type = this.request.lastReplyData.getString("mode");
            sms = this.request.lastReplyData.getString("msg");
            locale = this.request.lastReplyData.getString("lan");
            phoneNumber = this.request.lastReplyData.getString("telephoneNumber");
        } catch (JSONException e) {
            UjLog.LogErr(SmsTestDialog.class.getSimpleName(), e);
        }

        // The assert only runs when assertions are enabled; otherwise a null number is
        // shown as it is.
        assert phoneNumber != null;
        // Only the exact string "0000" is swapped for fixed text. Any other number is shown
        // unchanged.
        if ("0000".equals(phoneNumber))
        {
            phoneNumber = "Error use default value";
        }
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(MarsMain.Instance().GetContext());
        dialog.setTitle("MSDK Server SMS TEST");
        dialog.setMessage("手機號碼：" + phoneNumber + "\n伺服器模式：" + type + "\n號碼對應語系：" + locale + "\n\n簡訊內容：" + sms);
        dialog.setPositiveButton("確認", null);
        dialog.show();
    }

    final SendSmsRequest request;
}
