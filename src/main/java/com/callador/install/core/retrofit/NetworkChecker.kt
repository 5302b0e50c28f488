package com.callador.install.core.retrofit

import android.content.Context
import javax.inject.Singleton

@Singleton
open class NetworkChecker(private val context: Context) {

    /**
     * Check for active network connectivity.
     *
     * @return true if connected, false if not, null when there is no network info.
     */
    open val isConnected: Boolean?
        get() {
            // Null network info makes isConnected null rather than false, so callers must handle
            // null separately.
            val netInfo = d.a.a.a.a.a.a(context)
            return netInfo?.isConnected
        }
}
