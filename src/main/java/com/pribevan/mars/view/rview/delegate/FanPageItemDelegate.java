/*
 * Fills a fan-page menu row with a title and an icon, both chosen from the item's menuType. One
 * text size, passed in at construction, is applied to the title of every row. Every item is
 * accepted, and the row layout is looked up by name in the app resources.
 */
package com.pribevan.mars.view.rview.delegate;

import android.view.ViewGroup;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.base.UJRViewItemDelegateBase;
import com.pribevan.mars.view.rview.singledata.SingleFanPageItem;

public class FanPageItemDelegate implements UJRViewItemDelegateBase<SingleFanPageItem>{
	/**
	 * Applied in pixels, because the holder's two-argument setTextSize uses pixel units.
	 */
	private final float textSize;

	public FanPageItemDelegate(float textSize) {
		this.textSize = textSize;
	}

    @Override
    public int getItemViewLayoutId() {
        return MarsMain.Instance().GetContext().getResources().getIdentifier("view_fanpage_menu_item",
                "layout", MarsMain.Instance().GetContext().getPackageName());
    }

    @Override
    public boolean isForViewType(SingleFanPageItem t, int position) {
        return true;
    }

    @Override
    public void fillItem(UJRViewHolder holder, SingleFanPageItem item, int position) {
        holder.setText("textItemName", SingleFanPageItem.getMenuTitle(item.menuType))
                .setImageResource("imgIcon", UjTools.GetResourceId("drawable", SingleFanPageItem.getIconName(item.menuType)));
        holder.setTextSize("textItemName", textSize);
    }

    @Override
    public void onViewHolderCreated(ViewGroup parent, UJRViewHolder holder, int viewType) {

    }
}
