/*
 * Shows the account management menu as a recycler list of platform entries, with helpers that
 * start a login or switch to the user center frame. The constructor collects the entries, builds
 * the adapter with a delegate and a throttled click listener, and attaches it to the list_menu
 * view. AccountItemClickListener receives this frame, which gives it access to loginIfNotLoggedIn
 * and openUserCenter. refreshAdapter is the one redraw path, used both when data is dispatched and
 * when the frame is shown.
 */
package com.pribevan.mars.view.frame.login;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.cast.AccountFrame;
import com.pribevan.mars.view.rview.UJUserCenterItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewItemDivider;
import com.pribevan.mars.view.rview.delegate.UserCenterItemDelegate;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import java.util.ArrayList;
import java.util.List;

public class AccountManagementFrame extends AccountFrame {

    UJUserCenterItemAdapter menuAdapter = null;

    /**
     * Built in a field initializer, so it already exists when the constructor passes it to the
     * adapter.
     */
    private UJRViewAdapterBase.OnItemClickListener itemClickListener = throttleItemClick(new AccountItemClickListener(this));

    /**
     * Does nothing unless the state is exactly NOT_LOGIN. Otherwise it marks the login as coming
     * from this UI and stores the follow-up action first, so both are already set when
     * LoginByHashAccountId starts the login.
     */
    void loginIfNotLoggedIn(LoginMgr.ActionAfterLogin action)
    {
        if (!LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN))
        {
            return;
        }

        LoginMgr.Instance().SetIsUJLoginUI(true);
        LoginMgr.Instance().SetActionAfterLogin(action);
        LoginMgr.Instance().LoginByHashAccountId();
    }

    final ImageView arrowImage;
    public AccountManagementFrame(Object[] p)
    {
        super("view_account_management", p);

        setTitle(UjTools.GetStringResource("title_acc_profile"));
        arrowImage = (ImageView) findView("imgDown");

        List<SingleUserCenterItem> list = new ArrayList<SingleUserCenterItem>();
        // Scans ids 0 to 13 and keeps only those isOtherPlatformId accepts; ids 9, 10 and 11 also
        // get enableLinkedStatus when they are kept.
        for(int i = 0; i < 14; ++i)
        {
            if (MarsDefines.isOtherPlatformId(i))
            {
                SingleUserCenterItem item = new SingleUserCenterItem(i);
                if (i == 9 || i == 10 || i == 11)
                {
                    item.enableLinkedStatus = true;
                }
                list.add(item);
            }
        }

        final RecyclerView listView = (RecyclerView) findView("list_menu");

        menuAdapter = new UJUserCenterItemAdapter(MarsMain.Instance().GetContext(), list);
        menuAdapter.addItemViewDelegate(new UserCenterItemDelegate(getAccountIdTextSize()));
        menuAdapter.setOnItemClickListener(itemClickListener);

        // Rows use 0.32 as their height percent when getOrientation returns 2, and 0.16 for any
        // other value.
        if (UjTools.getOrientation() == 2)
        {
            menuAdapter.setItemHeightPercent(0.32F);
        }
        else
        {
            menuAdapter.setItemHeightPercent(0.16F);
        }

        listView.addItemDecoration(new UJRViewItemDivider(MarsMain.Instance().GetContext()));
        listView.setAdapter(menuAdapter);
        listView.addOnScrollListener(new ScrollListener(this));
        // Stops the list from splitting touch events across children, so two rows cannot be
        // pressed at the same time.
        listView.setMotionEventSplittingEnabled(false);

        onShown();
    }

    /**
     * Skips the redraw while the adapter is missing or has no rows.
     */
    private void refreshAdapter()
    {
        if (menuAdapter == null || menuAdapter.getItemCount() <= 0)
        {
            return;
        }

        menuAdapter.notifyDataSetChanged();
    }

    final void openUserCenter()
    {
        // CLIENT_UI_TYPE 1 replaces this frame with frame 114; any other value replaces it with
        // 109.
        if (MarsDefine.CLIENT_UI_TYPE == 1)
        {
            com.pribevan.mars.view.MarsViewManager.getInstance().replaceFrame(114);
        }
        else
        {
            com.pribevan.mars.view.MarsViewManager.getInstance().replaceFrame(109);
        }
    }

    @Override
    protected void onDispatchData(Object[] p)
    {
        refreshAdapter();
    }

    @Override
    public void onShown()
    {
        // Calls super first, then makes the adapter rebind its rows.
        super.onShown();

        refreshAdapter();
    }
}
