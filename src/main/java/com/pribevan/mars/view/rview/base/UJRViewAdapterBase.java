/*
 * Generic RecyclerView adapter that keeps the caller's list by reference and leaves view types,
 * layout ids and binding to a UJRViewDelegateManager filled through addItemViewDelegate. Each new
 * holder is sized from the parent's measured size, using either the percent settings or the row
 * and column settings, and gets an item click listener. The sizing setters only affect holders
 * created afterwards, so they should be called before the list is first laid out.
 */
package com.pribevan.mars.view.rview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class UJRViewAdapterBase<T> extends RecyclerView.Adapter<UJRViewHolder> {

    private Context context;
    private List<T> datas;
    private LayoutInflater inflater;
    private UJRViewDelegateManager delegateManager;

    private float itemHeightPercent = 0F;
    private float itemWidthPercent = 0F;
    private int rowSize = 0;
    private int columnSize = 0;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public UJRViewAdapterBase(Context context, List<T> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        delegateManager = new UJRViewDelegateManager<T>();
    }

    @Override
    public UJRViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        int layoutId = delegateManager.getItemViewDelegate(viewType).getItemViewLayoutId();
        final UJRViewHolder holder = UJRViewHolder.create(context, parent, layoutId);

        onViewHolderCreated(parent, holder, viewType);
        bindClickListener(parent, holder, viewType);

        // Width percent wins over height percent, so only one of them is applied. Example: a
        // parent 1080 px wide with 0.25 gives 270. Before the parent is measured, its measured
        // size is 0, which gives 0.
        if (this.itemWidthPercent > 0) {
            int w = (int) (parent.getMeasuredWidth() * this.itemWidthPercent);
            holder.getItemView().getLayoutParams().width = w;
        }
        else if (this.itemHeightPercent > 0) {
            int h = (int) (parent.getMeasuredHeight() * this.itemHeightPercent);
            holder.getItemView().getLayoutParams().height = h;
        }

        // Row and column sizes apply only after setRecyclerView has been called, and because they
        // run later they overwrite the percent result. A parent 1920 px high with rowSize 4 gives
        // 480; integer division drops any remainder.
        if (this.recyclerView != null) {
            if (this.rowSize > 0) {
                int h = parent.getMeasuredHeight() / this.rowSize;
                holder.getItemView().getLayoutParams().height = h;
            }

            if (this.columnSize > 0) {
                int w = parent.getMeasuredWidth() / this.columnSize;
                holder.getItemView().getLayoutParams().width = w;
            }
        }

        return holder;
    }

    public void onViewHolderCreated(ViewGroup parent, final UJRViewHolder holder, int viewType) {
        delegateManager.onViewHolderCreated(parent, holder, viewType);
    }

    protected void bindClickListener(final ViewGroup parent, final UJRViewHolder holder, final int viewType) {
        if (!isClickable(viewType)) {
            return;
        }

        final UJRViewHolder _holder = holder;
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position and the click listener are read at click time, so moves and
                    // later setOnItemClickListener calls are seen; a holder that has left the
                    // adapter yields RecyclerView.NO_POSITION (-1).
                    int pos = holder.getBindingAdapterPosition();
                    onItemClickListener.onItemClick(v, _holder, pos);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Without delegates, the default view type 0 is returned.
        if (!this.hasDelegates()) {
            return super.getItemViewType(position);
        }
        return delegateManager.getItemViewType(datas.get(position), position);
    }

    @Override
    public void onBindViewHolder(UJRViewHolder holder, int position) {
        fillItem(holder, this.datas.get(position));
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items are inserted, removed or moved.
        return position;
    }

    public void setRowSize(int size) {
        this.rowSize = size;
    }

    public void setCloumnSize(int size) {
        this.columnSize = size;
    }

    public void setItemHeightPercent(float percent) {
        this.itemHeightPercent = percent;
    }

    public void setItemWidthPercent(float percent) {
        this.itemWidthPercent = percent;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, UJRViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns this so that registrations can be chained.
     */
    public UJRViewAdapterBase addItemViewDelegate(int viewType, UJRViewItemDelegateBase<T> itemViewDelegate) {
        delegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    public UJRViewAdapterBase addItemViewDelegate(UJRViewItemDelegateBase<T> itemViewDelegate) {
        delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    protected boolean hasDelegates() {
        return delegateManager.getItemViewDelegateCount() > 0;
    }

    /**
     * Hook for subclasses: returning false for a view type skips attaching the click listener to
     * its holders.
     */
    protected boolean isClickable(int viewType){
        return true;
    }

    public List<T> getDatas() {
        return datas;
    }

    public T getItem(int index) {
        return this.datas.get(index);
    }

    public void fillItem(UJRViewHolder holder, T t) {
        // The delegate gets the holder's current binding position, not the position passed to
        // onBindViewHolder.
        delegateManager.fillItem(holder, t, holder.getBindingAdapterPosition());
    }
}
