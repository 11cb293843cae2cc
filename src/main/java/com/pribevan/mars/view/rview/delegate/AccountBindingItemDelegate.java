/*
 * Binds a platform entry into the account-binding row layout, showing its name, its icon and a
 * status image that depends on whether the account is linked. The layout id is resolved by name
 * from the app resources each time it is requested. isForViewType accepts every item, so this
 * delegate serves every row it is given.
 */
package com.pribevan.mars.view.rview.delegate;

import android.view.ViewGroup;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.base.UJRViewItemDelegateBase;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

public class AccountBindingItemDelegate implements UJRViewItemDelegateBase<SinglePlatformItem> {

    @Override
    public int getItemViewLayoutId() {
        return MarsMain.Instance().GetContext().getResources().getIdentifier("view_account_binding_menu_item",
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

        //設定狀態標籤圖片
        int statusId = UjTools.GetResourceId("drawable", (item.isLinked()) ? item.getPlatformLinkedImage() : item.getPlatformNotLinkedImage());
        holder.setImageResource("imgBindingStatus", statusId);
    }

    @Override
    public void onViewHolderCreated(ViewGroup root, UJRViewHolder vh, int viewType) {

    }
}
