package com.pribevan.mars.view.rview.base;

import android.view.ViewGroup;

/**
 * One row type of a UJRViewAdapterBase list: its layout, which items it takes and how it fills a
 * row.
 */
public interface UJRViewItemDelegateBase<T> {

    int getItemViewLayoutId();

    /**
     * Decides whether this delegate builds the row for the given item at that position.
     */
    boolean isForViewType(T item, int position);

    void fillItem(UJRViewHolder holder, T item, int position);

    void onViewHolderCreated(ViewGroup parent, UJRViewHolder holder, int viewType);
}
