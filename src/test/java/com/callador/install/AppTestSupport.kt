package com.callador.install

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.util.Base64
import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.RetrofitServices
import com.callador.install.di.apiModule
import com.callador.install.prefs.PreferenceStore
import com.callador.standin.StandInServer
import org.junit.After
import org.junit.Before
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Base of the tests that run the app: the stand-in server, with AppConfig's services pointed at
 * it through the "services.host" setting, and a clean Koin and API client for each test.
 */
abstract class AppTestSupport {

    @Before
    fun resetServer() {
        StandInServer.reset()
    }

    @After
    fun stopApp() {
        stopKoin()
        // The API clients are built once per class loader with the first test's preferences.
        apiModule.rootScope.definitions.forEach { definition ->
            val function = definition.definition
            function.javaClass.declaredFields.filter { it.type == RetrofitServices::class.java }.forEach { field ->
                field.isAccessible = true
                val services = field.get(function)
                RetrofitServices::class.java.declaredFields.forEach {
                    it.isAccessible = true
                    it.set(services, null)
                }
            }
        }
    }

    /**
     * Stores the session that signing in and selecting an account leave behind: the credentials,
     * the brand (0 ATI, 1 fleet) and a token for the account.
     */
    protected fun signedIn(accountId: String, brand: Int, email: String = "installer@example.com", password: String = "secret1") {
        val prefs = KoinContextHandler.get().get<PreferenceStore>()
        prefs.putString("authorization", "Basic " + Base64.encodeToString("$email:$password".toByteArray(), Base64.NO_WRAP))
        prefs.putInt("tracker", 1)
        prefs.putInt("keyBrand", brand)
        prefs.putString("userName", email)
        prefs.putString("accountID", accountId)
        prefs.putString("X-Nspire-UserToken", StandInServer.issueToken(email, accountId, 3600))
    }

    /** The intent as Android hands it to the next screen: through a parcel, so extras are copies. */
    protected fun parceled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /** Lets the main looper's clock run until the calls in flight have answered and `done` holds. */
    protected fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        init {
            System.setProperty("services.host", StandInServer.start())
            // The TPMS and temperature retries read their wait (minutes) once, when their classes
            // load, whichever test loads them first: no waits in the tests.
            AppConfig.tpmsValidationWaitTime = 0
            AppConfig.temperatureValidationWaitTime = 0
        }
    }
}
