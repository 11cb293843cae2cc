/*
 * Shows one tappable row per share target that ShareManager holds when the view is built, in the
 * "list_menu" RecyclerView of the "view_fanpage" layout. The constructor builds the rows and
 * attaches a throttled click listener and a scroll listener to the list. It then calls onShown
 * itself for a first refresh. Later data dispatches and re-shows only redraw the existing rows and
 * never rebuild them from ShareManager.
 */
package com.pribevan.mars.view.frame.login;

import android.content.res.Configuration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.cast.ShareManager;
import com.pribevan.mars.core.cast.ShareTarget;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.rview.UJSocialMediaItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewItemDivider;
import com.pribevan.mars.view.rview.delegate.SocialMediaItemDelegate;
import com.pribevan.mars.view.rview.singledata.SingleSocialMediaItem;

import java.util.ArrayList;
import java.util.List;

public class FanPageView extends com.pribevan.mars.view.frame.cast.AccountFrame {
    /**
     * This runs after super(...) returns and before the constructor body, so the throttled
     * listener already exists when it is attached to the adapter below.
     */
    private UJRViewAdapterBase.OnItemClickListener itemClickListener = throttleItemClick(new SocialMediaItemClickListener(this));
    final UJSocialMediaItemAdapter menuAdapter;
    final ImageView arrowImage;

    public FanPageView(Object[] parameter) {
        super("view_fanpage", parameter);

        setTitle(UjTools.GetStringResource("title_fan_page"));
        arrowImage = (ImageView) findView("imgDown");
        RecyclerView recyclerView = (RecyclerView) findView("list_menu");
        List<SingleSocialMediaItem> datas = new ArrayList<SingleSocialMediaItem>();

        // The rows are a snapshot. Targets added to ShareManager later do not appear, because
        // refresh only redraws these items.
        for (ShareTarget target : ShareManager.getInstance().getTargets()) {
            datas.add(new SingleSocialMediaItem(target));
        }

        menuAdapter = new UJSocialMediaItemAdapter(MarsMain.Instance().GetContext(), datas);
        menuAdapter.addItemViewDelegate(new SocialMediaItemDelegate(getAccountIdTextSize()));
        menuAdapter.setOnItemClickListener(itemClickListener);
        menuAdapter.setRecyclerView(recyclerView);
        // Landscape rows get twice the height fraction of portrait rows (0.32 against 0.16).
        if (UjTools.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            menuAdapter.setItemHeightPercent(0.32f);
        } else {
            menuAdapter.setItemHeightPercent(0.16f);
        }
        recyclerView.addItemDecoration(new UJRViewItemDivider(MarsMain.Instance().GetContext()));
        recyclerView.setAdapter(menuAdapter);
        recyclerView.addOnScrollListener(new MenuScrollListener(this));
        // With splitting off, a second finger goes to the same child as the first, so two rows
        // cannot be tapped at once.
        recyclerView.setMotionEventSplittingEnabled(false);

        onShown();
    }

    private void refresh() {
        UjLog.LogDebug(" DoUpdate");

        // An empty list skips the redraw.
        if (menuAdapter != null && menuAdapter.getItemCount() > 0) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDispatchData(Object[] parameter) {
        refresh();
    }

    @Override
    public void onShown() {
        // super.onShown is not called here, unlike in UserCenterView.
        refresh();
    }
}
