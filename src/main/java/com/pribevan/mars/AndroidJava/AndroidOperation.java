package com.pribevan.mars.AndroidJava;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.platform.ExtendedPlatform;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.MobileMailPlatform;
import com.pribevan.mars.platform.PlatformMgr;
import com.pribevan.mars.platform.SocialMediaPlatform;
import com.pribevan.mars.platform.TelephoneLoginPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.platform.TwitterPlatform;
import com.pribevan.mars.platform.PribevanPlatform;

public class AndroidOperation extends OperationBase{



    @Override
    public void SendMessage(String platformIdCategory, String msg_fucName, String[] msg_argus) { //平台類別，成功或失敗的 function name，成功或失敗的參數

        // This global switch turns off all category-routed messages. SendMessageWithPlatformId
        // does not check it.
        if(MarsDefine.SendMessages == false)
        {
            return ;
        }

        switch (platformIdCategory)
        {
            case "0":
                PermissionManager.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "1":
                MarsPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "2":
                GooglePlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "3":
                PribevanPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "4":
                FacebookPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "7":
                TelephoneVerifyPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "14":
                MailVerifyPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "9":
                MobileMailPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "11":
                TelephoneLoginPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "12":
                ExtendedPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "13":
                ApplePlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "6":
                TwitterPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "16":
                MoJoyPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            case "19":
                SocialMediaPlatform.Instance().DoMessageProcess(msg_fucName, msg_argus);
                break;
            // Any unknown category is dropped silently, with no error or callback.
            default:
                break;
        }
    }

    @Override
    public void SendMessageWithPlatformId(int multiPlatformId, String msg_fucName, String[] msg_argus) {
        // Unlike SendMessage, this ignores MarsDefine.SendMessages and always hands the message to
        // PlatformMgr.
        PlatformMgr.Instance().BroadcastMsg(multiPlatformId, msg_fucName, msg_argus);
    }


}
