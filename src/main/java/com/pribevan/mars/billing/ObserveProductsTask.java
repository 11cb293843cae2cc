/*
 * Registers a ProductListObserver on the manager's purchaseLiveData, tied to the process
 * lifecycle, only when no observer is attached yet, so running it again adds no duplicate.
 */
package com.pribevan.mars.billing;

import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * 監聽購買資訊
 */
class ObserveProductsTask implements Runnable {
    final GoogleBillingManager manager;

    ObserveProductsTask(GoogleBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.purchaseLiveData.hasObservers()) {
            manager.purchaseLiveData.observe(ProcessLifecycleOwner.get(), new ProductListObserver(this));
        }
    }
}
