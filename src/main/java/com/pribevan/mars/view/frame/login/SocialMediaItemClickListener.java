/*
 * Opens the social media target of a tapped fan-page item: it takes the item at the tapped
 * position from the owner's adapter and passes its socialMediaData to ShareManager.openTarget.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.cast.ShareManager;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SingleSocialMediaItem;

    class SocialMediaItemClickListener implements UJRViewAdapterBase.OnItemClickListener
    {
        
        final FanPageView owner;

        SocialMediaItemClickListener(FanPageView owner)
        {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View view, UJRViewHolder holder, int position)
        {
            // The cast expects every item in this adapter to be a SingleSocialMediaItem.
            SingleSocialMediaItem itemData = (SingleSocialMediaItem) owner.menuAdapter.getItem(position);
            ShareManager.openTarget(itemData.socialMediaData);
        }
    }
