/*
 * Adapts a Kotlin lambda into a LiveData Observer that forwards every value.
 */
package app.livedata.observe

import androidx.lifecycle.Observer

internal class ObserveCallbackAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = function.invoke(value)
}
