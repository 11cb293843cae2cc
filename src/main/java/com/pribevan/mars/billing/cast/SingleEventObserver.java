/*
 * Calls the wrapped observer only when it atomically flips the event's pending flag from true to
 * false, so each setValue reaches one observer once.
 */
package com.pribevan.mars.billing.cast;

import androidx.lifecycle.Observer;

class SingleEventObserver implements Observer {
    final SingleLiveEvent event;
    final Observer observer;

    SingleEventObserver(SingleLiveEvent event, Observer observer) {
        this.event = event;
        this.observer = observer;
    }

    @Override
    public void onChanged(Object t) {
        if(event.pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
