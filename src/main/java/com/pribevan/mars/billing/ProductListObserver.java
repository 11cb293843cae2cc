/*
 * Passes every purchase list emitted by the observed LiveData to the manager's
 * handleQueriedPurchases, reaching the manager through its ObserveProductsTask.
 */
package com.pribevan.mars.billing;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;

import java.util.List;

class ProductListObserver implements Observer<List<Purchase>> {

    final ObserveProductsTask task;

    ProductListObserver(ObserveProductsTask task) {
        this.task = task;
    }

    @Override
    public void onChanged(List<Purchase> purchases) {
        task.manager.handleQueriedPurchases(purchases);
    }
}
