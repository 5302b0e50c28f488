package com.callador.install

import android.content.Intent
import android.os.Looper
import com.callador.install.account.activity.AccountListActivity
import com.callador.install.prefs.PreferenceStore
import com.callador.install.signIn.activity.SignInActivity
import com.callador.install.splash.SplashScreenActivity
import com.newrelic.agent.android.NewRelic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestSupport() {

    private fun startFromLauncher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    /** Also job 20: the splash's page view reaches the analytics service. */
    @Test
    fun theSplashOpensSignInWhenNoOneIsSignedIn() {
        val pageViews = { NewRelic.getEvents().count { it.eventType == "MobileEvents" && it.name == "SCREEN_INSTALL_SPLASH" } }
        val before = pageViews()
        assertEquals(SignInActivity::class.java.name, startFromLauncher().component!!.className)
        assertEquals(before + 1, pageViews())
        assertEquals("SCREEN_INSTALL_SPLASH", NewRelic.getBreadcrumbs().last())
    }

    @Test
    fun theSplashOpensTheAccountListWhenTheTrackerIsSet() {
        val prefs = KoinContextHandler.get().get<PreferenceStore>()
        prefs.putInt("tracker", 1)
        prefs.putString("authorization", "Basic aW5zdGFsbGVyQGV4YW1wbGUuY29tOnNlY3JldDE=")
        assertEquals(AccountListActivity::class.java.name, startFromLauncher().component!!.className)
    }
}
