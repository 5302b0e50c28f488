package com.callador.install

import com.callador.install.analytics.Analytics
import com.callador.install.di.viewModelModule
import com.newrelic.agent.android.NewRelic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestSupport() {

    @Test
    fun everyViewModelResolvesFromTheStartedApp() {
        val koin = KoinContextHandler.get()
        val types = viewModelModule.rootScope.definitions.map { it.primaryType }
        assertEquals(16, types.size)
        types.forEach { assertEquals(it.java, koin.get<Any>(it, null, null).javaClass) }
    }

    @Test
    fun aPageViewReachesTheAnalyticsService() {
        Analytics.trackPageView("SCREEN_INSTALL_SPLASH")
        val event = NewRelic.getEvents().last()
        assertEquals("MobileEvents", event.eventType)
        assertEquals("SCREEN_INSTALL_SPLASH", event.name)
        assertEquals("SCREEN_INSTALL_SPLASH", NewRelic.getBreadcrumbs().last())
    }
}
