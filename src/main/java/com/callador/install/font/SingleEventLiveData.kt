/*
 * Delivers each set value at most once: setValue raises a pending flag, and a wrapped observer
 * forwards the value only if it atomically clears that flag. A late observer gets no replay, and
 * among several observers only one receives each value.
 */
package com.callador.install.font

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-shot LiveData to avoid replaying old values.
 */
class SingleEventLiveData<T> : MutableLiveData<T>() {
    private val pending: AtomicBoolean = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        hasActiveObservers()
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    /**
     * Mark data as pending-consumption and set the value.
     */
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    companion object
}
