/*
 * Keeps the state of a phone number login and sends its steps to the network agent as commands 34,
 * 35 and 36, each carrying the device ID. A request to send a code is first checked locally
 * against a stored code and against the number's format. Verifying a code is blocked locally once
 * the expiry has passed or after five failures. The request methods return 0 after sending and a
 * nonzero code when a local check stops them.
 */
package com.pribevan.mars.TelephoneLogin;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkAgentManager;
import com.pribevan.mars.net.NetworkDefine;

public class TelephoneLogin
{
    private static TelephoneLogin instance = null;

    private String iAmNotARobot = "";

    private int messageCount = 0;

    /**
     * Compared with GetSystemSeconds as an absolute time in seconds; at its default of 0 every
     * verify counts as expired.
     */
    private long verifyCodeExpiry = 0;

    private int verifyMessageFailedCount = 0;

    private String telephoneNumber = "";

    public static TelephoneLogin Instance()
    {
        if(instance == null)
        {
            instance = new TelephoneLogin();
        }
        return instance;
    }

    public String GetIAmNotARobot()
    {
        return iAmNotARobot;
    }

    public void SetIAmNotARobot(String code)
    {
        iAmNotARobot = code;
    }

    public int GetMessageCount()
    {
        return messageCount;
    }

    public void SetMessageCount(int count)
    {
        messageCount = count;
    }

    public long GetVerifyCodeExpiry()
    {
        return verifyCodeExpiry;
    }

    public void SetVerifyCodeExpiry(long expiryPeriod)
    {
        verifyCodeExpiry = expiryPeriod;
    }

    /**
     * With an expiry of 1000 and a clock of 925, the 75 remaining seconds are formatted by
     * TelephoneVerify; at or past expiry the fixed text 00:00 is returned.
     */
    public String GetVerifyCodeExpiryCountDownString()
    {
        long sysSec = UjTools.GetSystemSeconds();
        if(sysSec >= verifyCodeExpiry)
        {
            return "00:00";
        }
        else
        {
            return TelephoneVerify.Instance().ConvertRemainTimeToString(verifyCodeExpiry - sysSec);
        }
    }

    public int GetVerifyMessageFailedCount()
    {
        return verifyMessageFailedCount;
    }

    public void SetVerifyMessageFailedCount(int count)
    {
        verifyMessageFailedCount = count;
    }

    public int StartTelephoneLogin()
    {
        NetworkAgentManager.getInstance().sendCommand(
            NetworkDefine.AgentID.MarsAgent,
            34, new String[] {LoginMgr.Instance().GetDeviceID()});

        return 0;
    }

    public int RequestSendMessage(String robotCode, String phoneNumber)
    {
        // An empty code is refused even when the stored code is also empty, so a match needs a
        // code set beforehand.
        if (robotCode.equals(""))
        {
            return 1;
        }

        if (!iAmNotARobot.equals(robotCode))
        {
            return 1;
        }

        String fixedPhoneNumber = TelephoneVerify.Instance().TelephoneNumberFixedFormat(phoneNumber);

        if (TelephoneVerify.Instance().PhoneNumberFormatIsError(fixedPhoneNumber))
        {
            return 2;
        }

        // The formatted number is stored for VerifyMessage and sent by the request below.
        telephoneNumber = fixedPhoneNumber;

        NetworkAgentManager.getInstance().sendCommand(
			NetworkDefine.AgentID.MarsAgent,
            35,
            new String[]{LoginMgr.Instance().GetDeviceID(), robotCode, fixedPhoneNumber});

        return 0;
    }
    public int VerifyMessage(String verifyCode)
    {
        long sysSec = UjTools.GetSystemSeconds();
        if (verifyCodeExpiry <= sysSec)
        {
            return 3;
        }

        // This method does not change the failure count; it is only read here and is set through
        // SetVerifyMessageFailedCount.
        if (verifyMessageFailedCount >= 5)
        {
            return 4;
        }

        NetworkAgentManager.getInstance().sendCommand(
                NetworkDefine.AgentID.MarsAgent,
                36,
                new String[]{LoginMgr.Instance().GetDeviceID(), verifyCode, telephoneNumber});

        return 0;

    };
}
