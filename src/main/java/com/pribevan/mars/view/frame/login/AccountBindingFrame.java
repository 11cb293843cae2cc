/*
 * Shows a scrollable list of sign-in platforms that the account can bind or unbind, and turns a
 * chosen platform ID into a LoginMgr call. The constructor loads the layout, finds the views and
 * builds the list once in setupMenuList. The adapter draws its rows with a delegate that is
 * created with this frame. doBindPlatform and doUnBindPlatform are package-private, so classes in
 * this package can reach them. When the login state is LOGIN_SUCCESS, the bind or unbind call runs
 * at once. Otherwise the matching action is stored as the post-login action first, and then a
 * hashed-account login is started.
 */
package com.pribevan.mars.view.frame.login;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.view.frame.cast.AccountFrame;
import com.pribevan.mars.view.rview.UJAccountBindingItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewItemDivider;
import com.pribevan.mars.view.rview.delegate.AccountBindingItemDelegate;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

import java.util.ArrayList;
import java.util.List;

public class AccountBindingFrame extends AccountFrame
{
    /**
     * Package-private, unlike menuList, so classes in this package, such as the
     * ScrollVisibilityListener created with this frame, can reach it.
     */
    final ImageView imageDown;

    private final RecyclerView menuList;
    /**
     * Null until setupMenuList assigns it, which is why refreshAdapter checks for null before
     * using it.
     */
    private UJAccountBindingItemAdapter adapter;

    /**
     * Created during field initialization, before the constructor body runs, so it already exists
     * when setupMenuList registers it with the adapter.
     */
    private final AccountBindingItemDelegate bindingDelegate = new PlatformBindingItemDelegate(this);

    public AccountBindingFrame(Object[] args)
    {
        // The super constructor must load this layout before findView can resolve imgDown and
        // list_menu below.
        super("view_account_binding_v2", args);
        setTitle(UjTools.GetStringResource("title_bind_account"));

        this.imageDown = (ImageView) this.findView("imgDown");

        this.menuList = (RecyclerView) this.findView("list_menu");
        // Must come after menuList is assigned, because setupMenuList attaches the adapter to it;
        // onShown then refreshes the new adapter.
        this.setupMenuList();
        onShown();
    }

    /**
     * Each handled ID either unbinds at once when logged in, or records an unbind action and
     * breaks to the login call at the end; any other ID, such as 9, returns at default without
     * logging in. For example, ID 6 while not logged in sets ACTION_UNBINDTWITTER, breaks, and
     * reaches LoginByHashAccountId.
     */
    final void doUnBindPlatform(int platformID)
    {
        UjLog.LogDebug("doUnBindPlatform : " + platformID);
        switch(platformID)
        {
            case 1:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindFacebook();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_UNBINDFACEBOOK);
                break;
            case 3:
                // Google sign-out runs before the login-state check, so it happens in both
                // branches.
                GooglePlatform.Instance().SignOut();
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindGooglePlay();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_UNBINDGOOGLE);
                break;
            case 6:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindTwitter();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_UNBINDTWITTER);
                break;
            case 23:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindApple();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_UNBINDAPPLE);
                break;
            case 22:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    // Passes null as the second argument, whereas the bind path passes 0 and an
                    // empty array.
                    LoginMgr.Instance().UnBindSNS(22, null);
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_UNBINDFACEBOOK);
                break;
            default:
                return;
        }
        // Reached only through a break, that is, when not logged in; the action recorded above is
        // what a later login success reads through GetActionAfterLogin.
        LoginMgr.Instance().LoginByHashAccountId();
    }

    /**
     * Mirrors doUnBindPlatform: every handled path sets SetIsUJLoginUI(true) before its LoginMgr
     * call. For example, ID 23 while logged in calls BindByApple and returns without starting a
     * new login.
     */
    final void doBindPlatform(int platformID)
    {
        UjLog.LogDebug("doBindPlatform : " + platformID);
        switch(platformID)
        {
            case 1:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByFacebook();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_BINDFACEBOOK);
                break;
            case 3:
                // Signs out of GooglePlatform before binding, whatever the login state.
                GooglePlatform.Instance().SignOut();
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByGooglePlay();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_BINDGOOGLE);
                break;
            case 6:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByTwitter();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_BINDTWITTER);
                break;
            case 23:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByApple();
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_BINDAPPLE);
                break;
            case 22:
                if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.LOGIN_SUCCESS)){
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    // The generic SNS bind receives ID 22, 0 and an empty string array.
                    LoginMgr.Instance().BindBySNS(22, 0, new String[0]);
                    return;
                }
                LoginMgr.Instance().SetIsUJLoginUI(true);
                LoginMgr.Instance().SetActionAfterLogin(LoginMgr.ActionAfterLogin.ACTION_BINDDMM);
                break;
            default:
                return;
        }
        // Starts the hashed-account login that carries the action recorded in the switch.
        LoginMgr.Instance().LoginByHashAccountId();
    }

    @Override
    public boolean canClose()
    {
        return true;
    }

    @Override
    protected void onDispatchData(Object[] args)
    {
        super.onDispatchData(args);
        // Only notifies the adapter again; the list of platform items built in setupMenuList is
        // not rebuilt.
        this.refreshAdapter();
    }

    @Override
    protected void onShown() {
        super.onShown();
        this.refreshAdapter();
    }

    /**
     * Skips notifyDataSetChanged while the adapter is still null and when the list has no items.
     */
    private void refreshAdapter()
    {
        if(
                null != this.adapter
                        && this.adapter.getItemCount() > 0
        ){
            this.adapter.notifyDataSetChanged();
        }
    }

    // Helpers -------------------------------------------------------------------------------------
    private void setupMenuList()
    {
        // Order matters: ID 3 goes first when enabled, then IDs 0 to 29 in ascending order, each
        // added only if isPlatformPriorityId accepts it. For example, if 1, 3 and 6 are enabled,
        // the rows are 3, 1, 6.
        List<SinglePlatformItem> data = new ArrayList<>();
        boolean enableGoogle = MarsDefines.isPlatformPriorityId(3);

        if(enableGoogle){
            data.add(new SinglePlatformItem(3));
        }

        // the remaining platforms, skipping 9 and the one already added first
        for(int i = 0 ; i < 30 ; i++)
        {
            if(i != 9 && i != 3)
            {
                if(MarsDefines.isPlatformPriorityId(i))
                {
                    data.add(new SinglePlatformItem(i));
                }
            }
        }

        this.adapter = new UJAccountBindingItemAdapter(MarsMain.Instance().GetContext(), data);
        this.adapter.addItemViewDelegate(this.bindingDelegate);
        this.adapter.setRecyclerView(this.menuList);
        // When getOrientation returns 2, item height is set to 0.32, twice the 0.16 used for any
        // other value.
        if(UjTools.getOrientation() == 2){
            this.adapter.setItemHeightPercent(0.32f);
        }else{
            this.adapter.setItemHeightPercent(0.16f);
        }
        this.menuList.addItemDecoration(new UJRViewItemDivider(MarsMain.Instance().GetContext()));
        this.menuList.setAdapter(this.adapter);
        // The listener is created with this frame, so it can reach the frame's package-private
        // fields.
        this.menuList.addOnScrollListener(new ScrollVisibilityListener(this));
        // With splitting off, a multi-touch gesture goes to a single row, so two binding rows
        // cannot take taps at the same time.
        this.menuList.setMotionEventSplittingEnabled(false);
    }
}
