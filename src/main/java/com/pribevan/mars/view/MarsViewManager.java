/*
 * Builds frames from numeric ids and posts messages with parameters for the program's views.
 * getInstance creates one shared manager on first use. The constructor fills the first three slots
 * of the inherited messageHandlers array with callbacks that hold this manager. createFrame turns
 * an id and its data array into a frame. sendMessage wraps string parameters in MessageData and
 * queues them on the inherited handler.
 */
package com.pribevan.mars.view;

import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.core.view.MessageData;
import com.pribevan.mars.core.view.FrameManager;
import com.pribevan.mars.view.frame.BasicWebFrame;
import com.pribevan.mars.view.frame.CallbackWebFrame;
import com.pribevan.mars.view.frame.WebPageFrame;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;
import com.pribevan.mars.view.frame.login.LoginMainFrame;
import com.pribevan.mars.view.frame.login.PermissionFrame;
import com.pribevan.mars.view.frame.login.UserCenterView;
import com.pribevan.mars.view.frame.login.AccountLoginFrameView;
import com.pribevan.mars.view.frame.login.ReadmeFrameView;
import com.pribevan.mars.view.frame.login.PasswordModifyFrame;
import com.pribevan.mars.view.frame.login.WebViewFrame;
import com.pribevan.mars.view.frame.login.AccountManagementFrame;
import com.pribevan.mars.view.frame.login.AccountBindingFrame;
import com.pribevan.mars.view.frame.login.PhoneVerifyFrame;
import com.pribevan.mars.view.frame.login.FanPageView;
import com.pribevan.mars.view.frame.login.EmailVerifyFrame;
import com.pribevan.mars.view.frame.login.MoJoyEmailVerifyFrame;

public class MarsViewManager extends FrameManager {
    /**
     * Set on the first getInstance call and reused afterwards; the frame classes reach the manager
     * only through it.
     */
    private static MarsViewManager instance = null;

    FrameManager.MessageCallback viewCallback = new ManagerCallback(this);

    FrameManager.MessageCallback embeddedCallback = new ViewRefreshListener(this);

    FrameManager.MessageCallback noOpCallback = new NoOpViewListener(this);

    public MarsViewManager() {
        super();
        // Field initialisers run before the rest of the constructor body, so these slots receive
        // non-null callbacks, and slot 0 gets the one that calls closeAll.
        this.messageHandlers[0] = viewCallback;
        this.messageHandlers[1] = embeddedCallback;
        this.messageHandlers[2] = noOpCallback;
    }

    /**
     * Creates the manager on first use, and every later call returns that same object.
     */
    public static MarsViewManager getInstance() {
        if (instance == null)
            instance = new MarsViewManager();
        return instance;
    }

    @Override
    public FrameBase createFrame(int id, Object[] data) {
        FrameBase fb = null;
        switch (id) {
            case 4: {
                fb = new WebPageFrame(data);
            }break;
            case 125: {
                fb = new BasicWebFrame(data);
            }break;
            case 999: {
                fb = new VerifyCodeFrameView(data);
            }break;
            case 126: {
                fb = new CallbackWebFrame(data);
            }break;
            case 109: {
                fb = new LoginMainFrame(data);
            }break;
            case 110: {
                fb = new PermissionFrame(data);
            }break;
            case 111: {
                fb = new UserCenterView(data);
            }break;
            case 114: {
                fb = new AccountLoginFrameView(data);
            }break;
            case 122: {
                fb = new AccountBindingFrame(data);
            }break;
            case 115: {
                fb = new ReadmeFrameView(data);
            }break;
            case 128: {
                fb = new MoJoyEmailVerifyFrame(data);
            }break;
            case 127: {
                fb = new EmailVerifyFrame(data);
            }break;
            case 121: {
                fb = new AccountManagementFrame(data);
            }break;
            case 123: {
                fb = new PhoneVerifyFrame(data);
            }break;
            case 124: {
                fb = new FanPageView(data);
            }break;
            case 120: {
                fb = new WebViewFrame(data);
            }break;
            case 119: {
                fb = new PasswordModifyFrame(data);
            }break;
        }
        return fb;
    }

    /**
     * The action becomes the Message's what field and the MessageData its obj. sendToTarget queues
     * the message on the handler, so it is handled later on the handler's thread, not within this
     * call. The frames in this program pass action 0 with a null list.
     */
    public void sendMessage(int action, String[] paramList) {
        MessageData mdt = new MessageData(paramList);
        getHandler().obtainMessage(action, mdt).sendToTarget();
    }
}
