package com.pribevan.mars.view.rview.base;

import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps the item delegates of an adapter keyed by view type and hands each item to the first
 * delegate that takes it.
 */
public class UJRViewDelegateManager<T> {

    private final SparseArray<UJRViewItemDelegateBase<T>> delegates = new SparseArray<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    /**
     * Adds the delegate under the next free view type.
     */
    public UJRViewDelegateManager<T> addDelegate(UJRViewItemDelegateBase<T> delegate) {
        if (delegate != null) {
            // A null delegate is ignored. The key is the current count, so the first three plain
            // adds get 0, 1 and 2.
            delegates.put(delegates.size(), delegate);
        }
        return this;
    }

    public UJRViewDelegateManager<T> addDelegate(int viewType, UJRViewItemDelegateBase<T> delegate) {
        // A view type already taken throws instead of being replaced; a null delegate is not
        // checked here.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("A delegate is already registered for view type " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public UJRViewItemDelegateBase<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public int getItemViewType(T item, int position) {
        // SparseArray keeps its keys sorted, so scanning from the end lets the highest view type
        // win when several delegates accept the item.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item must be accepted by some delegate.
        throw new IllegalArgumentException("No delegate takes the item at position " + position);
    }

    public void fillItem(UJRViewHolder holder, T item, int position) {
        // Scans from the lowest view type; the first delegate that accepts the item fills it.
        for (int i = 0; i < delegates.size(); i++) {
            UJRViewItemDelegateBase<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.fillItem(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No delegate takes the item at position " + position);
    }

    public void onViewHolderCreated(ViewGroup parent, UJRViewHolder holder, int viewType) {
        UJRViewItemDelegateBase<T> delegate = delegates.get(viewType);
        // An unregistered view type does nothing.
        if (delegate != null) {
            delegate.onViewHolderCreated(parent, holder, viewType);
        }
    }
}
