/*
 * LiveData that delivers each setValue once: setValue raises a pending flag, and every observer is
 * wrapped so only the first delivery that clears the flag passes through.
 */
package com.pribevan.mars.billing.cast;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 每次 setValue 只通知一次觀察者
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Only a warning; the extra observer is still registered, but whichever wrapper clears the
        // flag first is the one notified.
        if(hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will " +
                    "be notified of changes.");
        }
        super.observe(owner, new SingleEventObserver(this ,observer));
    }

    @Override
    public void setValue(T t) {
        // The flag must be raised before super.setValue dispatches, or the wrappers would find it
        // false and drop the value.
        pending.set(true);
        super.setValue(t);
    }
}
