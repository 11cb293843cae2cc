/*
 * Fills a login-menu platform row with the platform name and its icon, which is found by drawable
 * name through UjTools. Every item matches, and the row layout is found by name in the app
 * resources when the adapter asks for it.
 */
package com.pribevan.mars.view.rview.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.base.UJRViewItemDelegateBase;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

public class PlatformItemDelegate implements UJRViewItemDelegateBase<SinglePlatformItem> {
    @Override
    public int getItemViewLayoutId() {
        return MarsMain.Instance().GetContext().getResources().getIdentifier("view_login_main_menu_item",
                "layout", MarsMain.Instance().GetContext().getPackageName());
    }

    @Override
    public boolean isForViewType(SinglePlatformItem t, int position) {
        return true;
    }

    @Override
    public void fillItem(UJRViewHolder holder, SinglePlatformItem item, int position) {
        holder.setText("textItemName", item.getPlatformName())
                .setImageResource("imgIcon", UjTools.GetResourceId("drawable", item.getPlatformIconName()));
        holder.setImageResource("imgIcon", UjTools.GetResourceId("drawable", item.getPlatformIconName()));
        // Setting VISIBLE on every bind makes the name show even if the view was hidden before
        // this holder was reused.
        holder.setVisibility("textItemName", View.VISIBLE);
    }

    @Override
    public void onViewHolderCreated(ViewGroup root, UJRViewHolder vh, int viewType) {

    }
}
