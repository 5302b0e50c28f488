package com.callador.install.core.retrofit

import android.text.TextUtils
import com.callador.install.analytics.Analytics
import com.callador.install.font.ErrorMapper
import com.callador.install.prefs.PreferenceStore
import com.callador.install.config.DeviceDefaults
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * Adds the user token headers and records each API call as an analytics event
 *
 */
internal class TokenAuthInterceptor(
        private val preferences: PreferenceStore) : Interceptor {

    /**
     * Same flow as AccountLoggingInterceptor, plus user-token and bearer headers. The body is read
     * with !!, so a response without a body throws NullPointerException here.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // value of preference
        val accountID = preferences.getString("accountID")
        // The bearer header is added only when tracker is above 0; a value of 0 or below never
        // sends it.
        val tracker = preferences.getInt("tracker")
        // X-Nspire-UserToken is sent on every request, even when empty. The bearer header also
        // needs this value to be non-empty.
        val token = preferences.getString("X-Nspire-UserToken")
        // add default headers
        var builder = chain.request().newBuilder()
            .addHeader("X-Nspire-AppToken", preferences
                .getStringOrDefault("keyAppToken", DeviceDefaults.deviceId))
            .addHeader("X-Nspire-UserToken", preferences.getString("X-Nspire-UserToken"))
            // Correlation ID
            .addHeader("X-Nspire-CorrelationId", ErrorMapper.newCorrelationId())
            // Added for NFS platform
            .addHeader("Accept", "*/*")
            // Added for NFS platform
            .addHeader("Content-Type", "application/json")

        // add the bearer token when a tracker is set and a token exists
        if (tracker > 0 && !TextUtils.isEmpty(token)) {
            // Header names are case-insensitive in HTTP, so the lowercase name is equivalent to
            // "Authorization".
            builder = builder.addHeader("authorization", "Bearer $token")
        }
        // An empty account id leaves the X-Nspire-Account header off.
        if (accountID != "") {
            // add account value to header
            builder = builder.addHeader("X-Nspire-Account", accountID)
        }

        // get request
        val request = builder.build()

        // proceed with request and get response
        val response = chain.proceed(request)
        // get response body object
        val responseBody = response.body()!!.string()

        // event properties
        val map = HashMap<String, Any?>()
        // these value should be added for isSuccessful and isFailure
        map["requestURL"] = response.request().url().toString()
        map["code"] = response.code()

        // fallback email
        val email = preferences.getString("")

        // stored email of the logged in user
        val storedEmail = preferences.getString("email")

        // A stored value equal to "email", ignoring case, counts as unset, and the fallback value
        // is used instead.
        if (storedEmail.isNotEmpty() && !storedEmail.equals("email", true)) {
            map["email"] = storedEmail
        } else if (email != null) {
            map["email"] = email
        }

        // Read back from the built request, so the logged id matches the one sent.
        map["correlationId"] = request.headers()["X-Nspire-CorrelationId"] ?: ""

        // event type
        val type = if (response.code() >= 400) "API_CALL_FAILURE" else "API_CALL_SUCCESS"

        // response body is recorded for failed calls only
        if (response.code() >= 400) {
            // The body is logged for failures only.
            map["response"] = responseBody
        }

        // record event
        Analytics.logEventWithProperties(type, map)

        // make Response instance mutable
        val newBuilder = response.newBuilder()

        // create new response body
        val newResponseBody = ResponseBody.create(response.body()!!.contentType(), responseBody)
        // update new body in response
        newBuilder.body(newResponseBody)

        // return mutated response object
        return newBuilder.build()

    }
}
