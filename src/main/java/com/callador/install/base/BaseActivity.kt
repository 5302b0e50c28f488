package com.callador.install.base

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.callador.install.font.AppUtils
import com.callador.install.prefs.PreferenceStore
import org.koin.android.ext.android.inject

/**
 * Base of the app's screens: the shared preferences, the toolbar and the signed-in brand.
 */
abstract class BaseActivity : AppCompatActivity() {

    val preferences: PreferenceStore by inject()

    private var destroyed = false

    /**
     * The signed-in brand kept in "keyBrand": 0 is ATI, 1 is fleet (the login mode that checks
     * the fleet roles, and the asset type of the fleet screens).
     */
    fun accountType(): Int = preferences.getInt("keyBrand")

    fun setupToolbar(toolbar: Toolbar?, title: String, showBack: Boolean = false) {
        toolbar ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /** A session marked signed in whose credentials are gone can fetch no token again. */
    fun needsSessionRefresh(): Boolean =
        preferences.getInt("tracker") == 1 && preferences.getString("authorization").isEmpty()

    /** Ends such a session and returns to sign-in. */
    fun refreshSession() {
        AppUtils.logoutAndRedirect(this, preferences)
        finish()
    }

    fun isNetworkUnavailable(): Boolean = !AppUtils.isNetworkConnected(this)

    fun markDestroyed(destroyed: Boolean) {
        this.destroyed = destroyed
    }

    fun isActivityDestroyed(): Boolean = destroyed
}
