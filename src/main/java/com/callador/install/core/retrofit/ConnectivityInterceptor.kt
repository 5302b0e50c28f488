package com.callador.install.core.retrofit

import android.content.Context
import com.callador.install.font.AppUtils
import com.callador.install.core.retrofit.result.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * This interceptor check if we are connected before making the call
 * We don't do anything to Response
 *
 */
internal class ConnectivityInterceptor(
        // Need context to get the internet connection info.
    private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Stops the call before anything is sent, so offline requests fail at once instead of
        // waiting out the 60-second connect limit.
        if (!AppUtils.isNetworkConnected(context)) {
            throw NoInternetException()
        }
        return chain.proceed(chain.request())
    }

}
