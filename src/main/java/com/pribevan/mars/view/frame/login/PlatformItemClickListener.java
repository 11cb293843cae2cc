/*
 * Forwards a tap on the login frame's platform list to that frame, turning the tapped row position
 * into the row's platform id.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

class PlatformItemClickListener implements UJRViewAdapterBase.OnItemClickListener {
    final LoginMainFrame owner;

    PlatformItemClickListener(LoginMainFrame loginMainFrame) {
        owner = loginMainFrame;
    }

    @Override
    public void onItemClick(View view, UJRViewHolder ujrViewHolder, int i) {
        // The cast requires the item at position i in accountAdapter to be a SinglePlatformItem.
        SinglePlatformItem platform = (SinglePlatformItem) owner.accountAdapter.getItem(i);
        owner.onPlatformClicked(platform.platformID);
    }
}
