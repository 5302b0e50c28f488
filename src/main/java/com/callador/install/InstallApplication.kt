/*
 * Sets up the process-wide state at launch: dependency injection, the saved night-mode theme, a
 * cached account list and analytics. attachBaseContext installs MultiDex before onCreate runs. In
 * onCreate the order matters, because the preference store is injected through Koin and can only
 * be read once startKoin has registered the modules. After that, the stored theme is applied, the
 * accounts JSON is parsed, and analytics receives the settings store.
 */
package com.callador.install

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.install.analytics.Analytics
import com.callador.install.di.apiModule
import com.callador.install.di.repositoryModule
import com.callador.install.di.servicesModule
import com.callador.install.di.viewModelModule
import com.callador.install.font.AppCompatModeHelper
import com.callador.install.prefs.PreferenceStore
import com.callador.install.installations.ati.model.AccountResponseModel
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

@Instrumented
open class InstallApplication : Application() {
    /**
     * Resolved lazily from Koin on first access, so it must not be read before startKoin in
     * onCreate.
     */
    private  val prefsHolder: PreferenceStore  by inject()
    /**
     * Stays null when no account list is stored; otherwise holds the list parsed in loadAccounts.
     */
    private var accounts: List<AccountResponseModel>? = null

    private var initialized = false
    /**
     * Returns false here; subclasses can override it.
     */
    open fun isDebugBuild(): Boolean {
        return false
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate so classes in secondary dex files can be loaded during startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        if (!initialized) {
            // Registers the four modules that later injected fields, including prefsHolder used by
            // getPrefs below, are resolved from.
            startKoin {
                androidContext(this@InstallApplication)
                modules(
                    listOf(
                        servicesModule,
                        apiModule,
                        repositoryModule,
                        viewModelModule
                    )
                )
            }
        }
        // Falls back to MODE_NIGHT_NO when nothing is saved under themePrefs.
        val theme = getPrefs().getIntOrDefault("themePrefs", AppCompatDelegate.MODE_NIGHT_NO)
        AppCompatModeHelper.setNightMode(theme)
        loadAccounts()
        // Passes getSettingsStore, which subclasses can override to supply a store other than
        // getPrefs.
        Analytics.init(this, getSettingsStore())
    }

    private fun loadAccounts() {
        val accountsJson = getPrefs().getString("account_list")
        // An empty stored string leaves accounts as it was, which is null on a first launch.
        if (accountsJson.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<AccountResponseModel?>?>() {
            }.type
            // The TypeToken keeps the generic element type at runtime, so Gson builds
            // AccountResponseModel elements.
            accounts = GsonInstrumentation.fromJson(Gson(), accountsJson, type) as ArrayList<AccountResponseModel>
        }
    }

    fun getPrefs(): PreferenceStore = prefsHolder
    open fun getSettingsStore(): PreferenceStore = getPrefs()
    fun isInitialized(): Boolean = initialized
}
