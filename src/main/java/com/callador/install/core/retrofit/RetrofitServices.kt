/*
 * Builds the Retrofit interfaces for the five services on first request and caches them in
 * nullable fields. Each getter checks a field and, when it is null, runs buildClients, which
 * creates two OkHttp clients and sets every field in one pass. Later calls reuse the cached
 * instances. One client carries the user-token interceptor and the other the account-only
 * interceptor, and only the identity service uses the latter.
 */
package com.callador.install.core.retrofit

import android.content.Context
import com.callador.install.BuildConfig
import com.callador.install.prefs.PreferenceStore
import com.callador.install.config.AppConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * RetrofitServices create Retrofit service interfaces for API call
 */
class RetrofitServices {
    /**
     * These stay null until buildClients runs, and that one call sets all five.
     */
    private var nspireApi: NSpireApi? = null

    private var identityServiceApi: IdentityServiceApi? = null

    private var automotiveApi: AutomotiveApi? = null

    private var atsAvsApi: AtsAvsAPI? = null

    private var fvsApi: FvsApi? = null

    /**
     * Create retrofit clients
     */
    private fun buildClients(context: Context, preferences:PreferenceStore) {
        // Both header interceptors keep this preferences instance and read it on every request, so
        // header values follow later preference changes.
        val tokenAuthInterceptor = TokenAuthInterceptor(preferences = preferences)
        val accountLoggingInterceptor = AccountLoggingInterceptor(preferences = preferences)
        val connectivityInterceptor = ConnectivityInterceptor(context)
        val httpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        // Application interceptors run in the order added, so headers are attached before the
        // connectivity check and before the logger prints the request.
        httpClientBuilder.interceptors().add(tokenAuthInterceptor)
        httpClientBuilder.interceptors().add(connectivityInterceptor)

        val loggingInterceptor = HttpLoggingInterceptor()
        // Full bodies are logged only when the build type is debug, compared ignoring case; any
        // other build logs nothing.
        loggingInterceptor.setLevel(if (BuildConfig.BUILD_TYPE.equals("debug", true)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        httpClientBuilder.interceptors().add(loggingInterceptor)

        // Connect and read timeouts are 60 seconds on each client; the write timeout keeps the
        // OkHttp default.
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS)

        // This client differs only in its first interceptor, which adds the account and app
        // headers but no user token or bearer header.
        val httpClientAccountBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
        httpClientAccountBuilder.interceptors().add(accountLoggingInterceptor)
        httpClientAccountBuilder.interceptors().add(connectivityInterceptor)
        httpClientAccountBuilder.interceptors().add(loggingInterceptor)
        httpClientAccountBuilder.connectTimeout(60, TimeUnit.SECONDS)
        httpClientAccountBuilder.readTimeout(60, TimeUnit.SECONDS)

        val httpClient: OkHttpClient = httpClientBuilder.build()
        val httpClientAccount: OkHttpClient = httpClientAccountBuilder.build()

        // No slash is appended here, so atiAvsApiUrl must end with one itself, since Retrofit
        // rejects a base URL whose path lacks a trailing slash.
        val atiAvsRetrofit = Retrofit.Builder()
            .baseUrl(AppConfig.atiAvsApiUrl.toString())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient).build()

        val retrofit = Retrofit.Builder()
            .baseUrl("${AppConfig.baseUrl}/").addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
        // Only the identity service goes through the account client.
        val retrofitIdentity: Retrofit = Retrofit.Builder()
            .baseUrl("${AppConfig.identityBaseUrl}/").addConverterFactory(GsonConverterFactory.create())
            .client(httpClientAccount)
            .build()
        val retrofitAutomotive: Retrofit = Retrofit.Builder()
            .baseUrl("${AppConfig.automotiveBaseUrl}/").addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
        val retrofitInstallation: Retrofit = Retrofit.Builder()
            .baseUrl("${AppConfig.installationBaseUrl}/").addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()

        val retrofitFvs: Retrofit = Retrofit.Builder()
            .baseUrl("${AppConfig.fvsUrl}/").addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()

        nspireApi = retrofit.create(NSpireApi::class.java)
        identityServiceApi = retrofitIdentity.create(IdentityServiceApi::class.java)
        automotiveApi = retrofitAutomotive.create(AutomotiveApi::class.java)
        atsAvsApi = atiAvsRetrofit.create(AtsAvsAPI::class.java)
        fvsApi = retrofitFvs.create(FvsApi::class.java)
    }

    /**
     * Get AtsAvsApi instance
     */
    fun getAtsAvsApi(context: Context, preferences: PreferenceStore): AtsAvsAPI? {
        // A single null check builds every client, so the first getter called fixes the context
        // and preferences used by all of them.
        if (atsAvsApi == null) {
            buildClients(context, preferences)
        }
        return atsAvsApi
    }

    /**
     * Get AutomotiveApi instance
     */
    fun getAutomotiveApi(context: Context, preferences:PreferenceStore): AutomotiveApi? {
        if (automotiveApi == null) {
            buildClients(context, preferences)
        }
        return automotiveApi
    }

    /**
     * Get FvsApi instance
     */
    fun getFvsApi(context: Context, preferences: PreferenceStore): FvsApi? {
        if (fvsApi == null) {
            buildClients(context, preferences)
        }
        return fvsApi
    }

    /**
     * Get IdentityServiceApi instance
     */
    fun getIdentityServiceApi(context: Context, preferences: PreferenceStore): IdentityServiceApi? {
        // This checks nspireApi rather than identityServiceApi; because buildClients assigns both
        // together, the outcome is the same.
        if (nspireApi == null) {
            buildClients(context, preferences)
        }
        return identityServiceApi
    }

    /**
     * Get NSpireApi instance
     */
    fun getNSpireApi(context: Context, preferences: PreferenceStore): NSpireApi? {
        if (nspireApi == null) {
            buildClients(context, preferences)
        }
        return nspireApi
    }
}
