/*
 * Shows a social-media entry in the shared view_material_item row, setting the name, the icon and
 * a title size given at construction. The end icon is hidden. Every item matches this delegate.
 */
package com.pribevan.mars.view.rview.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.base.UJRViewItemDelegateBase;
import com.pribevan.mars.view.rview.singledata.SingleSocialMediaItem;

public class SocialMediaItemDelegate implements UJRViewItemDelegateBase<SingleSocialMediaItem>{
	private final float textSize;

	public SocialMediaItemDelegate(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemViewLayoutId() {
		return MarsMain.Instance().GetContext().getResources().getIdentifier("view_material_item",
				"layout", MarsMain.Instance().GetContext().getPackageName());
	}

	@Override
	public boolean isForViewType(SingleSocialMediaItem t, int position) {
		return true;
	}

	@Override
	public void fillItem(UJRViewHolder holder, SingleSocialMediaItem item, int position) {
        // INVISIBLE rather than GONE keeps the end icon's space in the layout.
        holder.setVisibility("endIconImage", View.INVISIBLE);
		holder.setText("textTitle", item.socialMediaData.name);
		// This uses the holder's pixel-unit setTextSize, so textSize must already be in pixels.
		holder.setTextSize("textTitle", textSize);
		holder.setImageResource("iconImage",UjTools.GetResourceId("drawable", item.getIconName()));
	}

	@Override
	public void onViewHolderCreated(ViewGroup root, UJRViewHolder vh, int viewType) {

	}
}
