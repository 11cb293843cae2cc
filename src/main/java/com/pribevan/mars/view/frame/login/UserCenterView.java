/*
 * Builds the user-center menu. Each index from 0 to 13 that MarsDefines.isPlatformId accepts
 * becomes a row in a RecyclerView. Taps go through a throttled UserCenterItemClickListener, which
 * reads menuAdapter back from this view and calls openWebView. A scroll listener toggles
 * arrowImage. The rows are redrawn on data dispatch and on show, and canClose always answers
 * false.
 */
package com.pribevan.mars.view.frame.login;

import android.content.res.Configuration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.UJUserCenterItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewItemDivider;
import com.pribevan.mars.view.rview.delegate.UserCenterItemDelegate;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import java.util.ArrayList;
import java.util.List;

public class UserCenterView extends com.pribevan.mars.view.frame.cast.AccountFrame {

    /**
     * This runs after super(...) and before the constructor body, so the listener is ready when it
     * is attached below.
     */
    private UJRViewAdapterBase.OnItemClickListener itemClickListener = throttleItemClick(new UserCenterItemClickListener(this));
    UJUserCenterItemAdapter menuAdapter = null;
    final ImageView arrowImage;

    public UserCenterView(Object[] parameter) {
        super("view_user_center", parameter);

        setTitle(UjTools.GetStringResource("title_user_center"));
        arrowImage = (ImageView) findView("imgDown");
        List<SingleUserCenterItem> datas = new ArrayList<SingleUserCenterItem>();
        // Only the indices that isPlatformId accepts become rows, and they are added in ascending
        // order.
        for (int idx = 0; idx < 14; idx++) {
            if (MarsDefines.isPlatformId(idx)) {
                SingleUserCenterItem item = new SingleUserCenterItem(idx);
                // Only a row whose menuType is 0 gets enableLinkedStatus set.
                if (item.menuType == 0) { //accountLink
                    item.enableLinkedStatus = true;
                }
                datas.add(item);
            }
        }

        menuAdapter = new UJUserCenterItemAdapter(MarsMain.Instance().GetContext(), datas);
        menuAdapter.addItemViewDelegate(new UserCenterItemDelegate(getAccountIdTextSize()));
        menuAdapter.setOnItemClickListener(itemClickListener);
        if (UjTools.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            menuAdapter.setItemHeightPercent(0.32f);
        } else {
            menuAdapter.setItemHeightPercent(0.16f);
        }
        RecyclerView recyclerView = (RecyclerView) findView("list_menu");
        recyclerView.addItemDecoration(new UJRViewItemDivider(MarsMain.Instance().GetContext()));
        recyclerView.setAdapter(menuAdapter);
        recyclerView.addOnScrollListener(new UserCenterScrollListener(this));
        recyclerView.setMotionEventSplittingEnabled(false);

        // Calling onShown here runs the base class's show handling and the first refresh as soon
        // as the view is built.
        onShown();
    }

    private void refresh() {
        if (menuAdapter != null && menuAdapter.getItemCount() > 0) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    final void openWebView(String title, String URL) {
        // The entries go in the order URL, title, layout name, and frame 120 receives the array in
        // that order.
        String[] parameter = {URL, title, "view_webview_embedded"};
        com.pribevan.mars.view.MarsViewManager.getInstance().openFrame(120, parameter);
    }

    @Override
    public boolean canClose() {
        // Returns false on every call, whatever the view's state.
        return false;
    }

    @Override
    protected void onDispatchData(Object[] parameter) {
        refresh();
    }

    @Override
    public void onShown() {
        super.onShown();
        refresh();
    }
}
