package app.livedata.observe

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * Observe fluently the [LiveData] type when it is not null.
 *
 * @param data nullable [LiveData]
 * @param body callback method for observed values
 * @return null if passed [LiveData] is null
 */
fun <T, L : LiveData<T>> LifecycleOwner.observe(data: L?, body: (T) -> Unit): Unit? {
    // A null LiveData registers nothing and returns null. Otherwise the observer follows this
    // owner's lifecycle.
    return data?.observe(this, ObserveCallbackAdapter(body))
}
