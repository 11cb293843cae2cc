package com.pribevan.mars.view;

import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.core.view.MessageData;
import com.pribevan.mars.core.view.ViewManager;
import com.pribevan.mars.view.frame.BasicWebFrame;
import com.pribevan.mars.view.frame.CallbackWebFrame;
import com.pribevan.mars.view.frame.WebPageFrame;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;
import com.pribevan.mars.view.frame.login.LoginFrame109;
import com.pribevan.mars.view.frame.login.LoginFrame110;
import com.pribevan.mars.view.frame.login.LoginFrame111;
import com.pribevan.mars.view.frame.login.LoginFrame114;
import com.pribevan.mars.view.frame.login.LoginFrame115;
import com.pribevan.mars.view.frame.login.LoginFrame119;
import com.pribevan.mars.view.frame.login.LoginFrame120;
import com.pribevan.mars.view.frame.login.LoginFrame121;
import com.pribevan.mars.view.frame.login.LoginFrame122;
import com.pribevan.mars.view.frame.login.LoginFrame123;
import com.pribevan.mars.view.frame.login.LoginFrame124;
import com.pribevan.mars.view.frame.login.LoginFrame127;
import com.pribevan.mars.view.frame.login.LoginFrame128;

public class MarsViewManager extends ViewManager {
    private static MarsViewManager instance = null;

    ViewManager.ViewCallback viewCallback = new ManagerCallback(this);

    ViewManager.ViewCallback embeddedCallback = new ViewRefreshListener(this);

    ViewManager.ViewCallback noOpCallback = new NoOpViewListener(this);

    public MarsViewManager() {
        super();
        // Slot 0 is the callback that closes the view, so the sendMessage(0, null) calls made by
        // the frames go to it.
        this.callbacks[0] = viewCallback;
        this.callbacks[1] = embeddedCallback;
        this.callbacks[2] = noOpCallback;
    }

    /**
     * Lazy singleton with no locking, so the first call should come from one thread, normally the
     * UI thread.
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
                fb = new LoginFrame109(data);
            }break;
            case 110: {
                fb = new LoginFrame110(data);
            }break;
            case 111: {
                fb = new LoginFrame111(data);
            }break;
            case 114: {
                fb = new LoginFrame114(data);
            }break;
            case 122: {
                fb = new LoginFrame122(data);
            }break;
            case 115: {
                fb = new LoginFrame115(data);
            }break;
            case 128: {
                fb = new LoginFrame128(data);
            }break;
            case 127: {
                fb = new LoginFrame127(data);
            }break;
            case 121: {
                fb = new LoginFrame121(data);
            }break;
            case 123: {
                fb = new LoginFrame123(data);
            }break;
            case 124: {
                fb = new LoginFrame124(data);
            }break;
            case 120: {
                fb = new LoginFrame120(data);
            }break;
            case 119: {
                fb = new LoginFrame119(data);
            }break;
        }
        return fb;
    }

    /**
     * Wraps the parameters and posts them to the manager's handler. The action number picks the
     * callback slot, and handling happens later on the handler's thread, not inside this call.
     */
    public void sendMessage(int action, String[] paramList) {
        MessageData mdt = new MessageData(paramList);
        getHandler().obtainMessage(action, mdt).sendToTarget();
    }
}
