/*
 * Binds a generic material row: a start icon, a title set through a MaterialTextView, and an
 * optional end icon, each located by the view names held in the fields. The layout is resolved by
 * name on each request, and every item is accepted.
 */
package com.pribevan.mars.view.rview.delegate;

import android.view.ViewGroup;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.base.UJRViewItemDelegateBase;
import com.pribevan.mars.view.rview.singledata.SingleMaterialItem;

public class MaterialItemDelegate implements UJRViewItemDelegateBase<SingleMaterialItem> {
	/**
	 * View id names inside view_material_item. The constructor fixes them, and the holder resolves
	 * them to ids.
	 */
	private final String iconViewName;
	private final String titleViewName;
	private final String endIconViewName;

	public MaterialItemDelegate() {
		this.iconViewName = "iconImage";
		this.titleViewName = "textTitle";
		this.endIconViewName = "endIconImage";
	}

	@Override
	public int getItemViewLayoutId() {
		return MarsMain.Instance().GetContext().getResources().getIdentifier("view_material_item",
				"layout", MarsMain.Instance().GetContext().getPackageName());
	}

	@Override
	public boolean isForViewType(SingleMaterialItem t, int position) {
		return true;
	}

	@Override
	public void fillItem(UJRViewHolder holder, SingleMaterialItem item, int position) {
		holder
				.setImageResource(iconViewName, UjTools.GetResourceId("drawable", item.getStartIconName()))
				.setTextOfMaterialTextView(titleViewName, item.getTitleName());

		String id = item.isShowEndIconImage();
		// With no end icon the view is cleared, so a recycled holder shows no icon from an earlier
		// item.
		if (!id.equals("")) {
			holder.setImageResource(endIconViewName, UjTools.GetResourceId("drawable", id));
		} else {
			holder.setImageResource(endIconViewName, 0);
		}
	}

	@Override
	public void onViewHolderCreated(ViewGroup root, UJRViewHolder vh, int viewType) {

	}
}
