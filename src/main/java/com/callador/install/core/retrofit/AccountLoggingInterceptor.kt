package com.callador.install.core.retrofit

import com.callador.install.analytics.Analytics
import com.callador.install.font.ErrorMapper
import com.callador.install.prefs.PreferenceStore
import com.callador.install.config.DeviceDefaults
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * This interceptor adds the account headers and records each API call as an analytics event.
 */
internal class AccountLoggingInterceptor(
    private val preferences: PreferenceStore,
) : Interceptor {

    /**
     * The whole body is read into memory for logging. string() consumes the stream, so the
     * response is rebuilt with a fresh body. A missing body becomes "".
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // value of preference
        val accountID = preferences.getString("accountID")

        // add default headers
        var builder = chain.request().newBuilder()
            .addHeader(
                "X-Nspire-AppToken",
                preferences.getStringOrDefault(
                    "keyAppToken",
                    DeviceDefaults.deviceId,
                ),
            )
            // Correlation ID
            .addHeader(
                "X-Nspire-CorrelationId",
                ErrorMapper.newCorrelationId(),
            )
            // Added for NFS platform
            .addHeader("Accept", "*/*")
            // Added for NFS platform
            .addHeader("Content-Type", "application/json")

        // check for value id
        if (accountID != "") {
            // add account value to header
            builder = builder.addHeader("X-Nspire-Account", accountID)
        }

        // get request
        val request = builder.build()

        // proceed with request and get response
        val response = chain.proceed(request)
        // get response body object
        val responseBody = response.body()?.string() ?: ""

        // event properties
        val map = HashMap<String, Any?>()
        // these value should be added for isSuccessful and isFailure
        map["requestURL"] = response.request().url().toString()
        // Every response is logged. Codes of 400 and above count as failures, and anything lower,
        // 3xx included, counts as success.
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

        // Reads the id back from the built request, so the event holds the same correlation id the
        // server received.
        map["correlationId"] = request.headers()["X-Nspire-CorrelationId"] ?: ""
        // event type
        val type = if (response.code() >= 400) "API_CALL_FAILURE" else "API_CALL_SUCCESS"

        // response body is recorded for failed calls only
        if (response.code() >= 400) {
            // The body is logged for failures only. A missing body is logged as "".
            map["response"] = responseBody
        }

        // record event
        Analytics.logEventWithProperties(type, map)

        // make Response instance mutable
        val newBuilder = response.newBuilder()

        // create new response body
        val newResponseBody = ResponseBody.create(response.body()?.contentType(), responseBody)
        // update new body in response
        newBuilder.body(newResponseBody)

        // return mutated response object
        return newBuilder.build()
    }
}
