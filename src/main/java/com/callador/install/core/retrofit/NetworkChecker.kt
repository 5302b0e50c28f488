package com.callador.install.core.retrofit

import android.content.Context
import android.net.ConnectivityManager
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
            val netInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            return netInfo?.isConnected
        }
}
