/*
 * Binds a user-center menu entry into view_material_item: a title and icon from the item, plus an
 * end icon that shows either a link status or a default image. The status image is used only when
 * enableLinkedStatus is set and menuType is 9, 10 or 11. All other cases fall back to the default
 * drawable name.
 */
package com.pribevan.mars.view.rview.delegate;

import android.view.ViewGroup;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.base.UJRViewItemDelegateBase;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

public class UserCenterItemDelegate implements UJRViewItemDelegateBase<SingleUserCenterItem> {
	private final float textSize;

	public UserCenterItemDelegate(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemViewLayoutId() {
		return MarsMain.Instance().GetContext().getResources().getIdentifier("view_material_item",
				"layout", MarsMain.Instance().GetContext().getPackageName());
	}

	@Override
	public boolean isForViewType(SingleUserCenterItem t, int position) {
		return true;
	}

	@Override
	public void fillItem(UJRViewHolder holder, SingleUserCenterItem item, int position) {
		holder.setText("textTitle", item.getMenuTitle())
			.setImageResource("iconImage", UjTools.GetResourceId("drawable", item.getIconName()));

		// Default end-icon drawable name, used for rows without a link status.
		String imageId = "butn_25_00";
		if(item.enableLinkedStatus){
			// 僅這些選單類型顯示連動狀態
			if(item.menuType == 9 || item.menuType == 10
					|| item.menuType == 11){
				// Example: menuType 10 with a linked status shows the linked image and enables the
				// row; the same entry when unlinked shows the not-linked image instead.
				if(item.getLinkStatus()){
					imageId = item.getUserCenterLinkedImage();
					holder.setImageResource("endIconImage", UjTools.GetResourceId("drawable", imageId));

					boolean isEnabled = item.menuType == 10
							|| item.menuType == 9
							|| item.menuType == 11;

					if(item.menuType == 0){
						return;
					}

					holder.setItemEnabled(isEnabled);
				}else{
					imageId = item.getUserCenterNotLinkedImage();
					holder.setImageResource("endIconImage", UjTools.GetResourceId("drawable", imageId));
				}
			}else{
				holder.setImageResource("endIconImage", UjTools.GetResourceId("drawable", imageId));
			}
		}else{
			holder.setImageResource("endIconImage", UjTools.GetResourceId("drawable", imageId));
		}
	}

	@Override
	public void onViewHolderCreated(ViewGroup root, UJRViewHolder vh, int viewType) {

	}
}
