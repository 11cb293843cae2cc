/*
 * Static entry points that hand out the telephone login, telephone verify, mail verify and
 * notification singletons through their own accessors. SelectPhotoInstance instead builds a new
 * SelectPhotoBridge on every call; it has no fields and forwards to SelectPhoto.getInstance(), so
 * separate bridges act on the same object.
 */
package com.pribevan.mars.bridge;

import com.pribevan.mars.TelephoneLogin.TelephoneLogin;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;

public class BridgeController {
    public static TelephoneLogin TelephoneLoginPlatformInstance(){
        return TelephoneLogin.Instance();
    }
    public static TelephoneVerify TelephoneVerifyInstance(){
        return TelephoneVerify.Instance();
    }
    public static MailVerify MailVerifyInstance(){return MailVerify.Instance();}
    public static MoJoyMailVerify MoJoyMailVerifyInstance(){return MoJoyMailVerify.Instance();}

    public static SelectPhotoBridge SelectPhotoInstance(){
        return new SelectPhotoBridge();
    }

    public static NotificationBridge NotificationInstance(){return NotificationBridge.getInstance();}
}
