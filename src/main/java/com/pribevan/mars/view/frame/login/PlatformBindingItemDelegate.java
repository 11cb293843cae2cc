/*
 * Fills each row of AccountBindingFrame's account binding list. The row layout is looked up by
 * name at runtime. Each bound row gets the platform's sign-in image, a linked or not-linked status
 * image and a touch listener tied to that entity.
 */
package com.pribevan.mars.view.frame.login;

import android.content.res.Resources;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.delegate.AccountBindingItemDelegate;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

/**
 * Item delegate for the account binding list.
 */
class PlatformBindingItemDelegate extends AccountBindingItemDelegate {

    final AccountBindingFrame owner;
    PlatformBindingItemDelegate(AccountBindingFrame owner){ this.owner = owner; }

    @Override
    public int getItemViewLayoutId() {
        Resources res = MarsMain.Instance().GetContext().getResources();
        String packageName = MarsMain.Instance().GetContext().getPackageName();
        // getIdentifier returns 0 when no layout of that name exists in the package.
        return res.getIdentifier("view_account_binding_menu_item_v2", "layout", packageName);
    }

    @Override
    public void fillItem(UJRViewHolder holder, SinglePlatformItem entity, int pos) {
        holder.setImageButtonResource("imgButton", UjTools.GetResourceId("drawable", entity.getPlatformSignInWithImgName()));
        holder.setImageResource("imgBindingStatus", UjTools.GetResourceId("drawable", entity.isLinked() ? entity.getPlatformLinkedImage() : entity.getPlatformNotLinkedImage()));

        // The listener is set on every bind, so a recycled row always carries the current entity.
        holder.setButtonOnTouchListener("imgButton", new PlatformTouchListener(this, entity));
    }
}
