package com.callador.install

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callador.atiinstall.R
import com.callador.install.account.activity.AccountListActivity
import com.callador.install.eula.SetUpEulaActivity
import com.callador.install.prefs.PreferenceStore
import com.callador.install.signIn.activity.SignInActivity
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 5 and 6: the account list, the selection path and the agreement, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountListTest : AppTestSupport() {

    private lateinit var prefs: PreferenceStore

    @Before
    fun signedIn() {
        prefs = KoinContextHandler.get().get()
        prefs.putString("authorization", "Basic aW5zdGFsbGVyQGV4YW1wbGUuY29tOnNlY3JldDE=")
        prefs.putInt("tracker", 1)
        prefs.putString("userName", "installer@example.com")
        prefs.putString("X-Nspire-UserToken", StandInServer.issueToken("installer@example.com", null, 3600))
    }

    private fun open(brand: Int = 0): AccountListActivity {
        prefs.putInt("keyBrand", brand)
        val screen = Robolectric.buildActivity(AccountListActivity::class.java).setup().visible().get()
        waitFor { rows(screen).isNotEmpty() }
        return screen
    }

    private fun rows(screen: AccountListActivity): List<TextView> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_account_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.tv_account_name) }
    }

    private fun select(screen: AccountListActivity, name: String): Intent? {
        rows(screen).single { it.text == name }.let { (it.parent as android.view.View).performClick() }
        waitFor { shadowOf(screen).peekNextStartedActivity() != null || (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun theLoginEnabledAccountsAreListedAndSearchNarrowsThem() {
        val screen = open()
        assertEquals(listOf("Northwind Trailers", "Harbor Rentals", "Summit Fleet Services", "Valley Logistics"),
            rows(screen).map { it.text.toString() })
        val search = shadowOf(screen).optionsMenu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("harbor", true)
        waitFor { rows(screen).size == 1 }
        assertEquals("Harbor Rentals", rows(screen).single().text.toString())
        search.setQuery("zzz", true)
        val status = screen.findViewById<TextView>(R.id.tv_status)
        assertEquals(screen.getString(R.string.no_account_error) to true, status.text.toString() to status.isShown)
    }

    @Test
    fun aRefreshThatBringsAccountsAfterAnEmptyLoadListsThemUnderTheirStatus() {
        prefs.putString("X-Nspire-UserToken", StandInServer.issueToken("newhire@example.com", null, 3600))
        val screen = Robolectric.buildActivity(AccountListActivity::class.java).setup().visible().get()
        val status = screen.findViewById<TextView>(R.id.tv_status)
        waitFor { status.text == screen.getString(R.string.no_account_error) }
        prefs.putString("X-Nspire-UserToken", StandInServer.issueToken("installer@example.com", null, 3600))
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(screen.binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { rows(screen).size == 4 }
        assertEquals(screen.getString(R.string.select_one) to true, status.text.toString() to screen.findViewById<RecyclerView>(R.id.rv_account_list).isShown)
    }

    @Test
    fun anAccountWithoutAgreementOpensTheGrid() {
        val next = select(open(), "Northwind Trailers")!!
        assertEquals(AssetActionGridActivity::class.java.name, next.component!!.className)
        assertEquals("Northwind Trailers", next.getStringExtra("account_name"))
        assertEquals("acct-ati-100", prefs.getString("accountID"))
    }

    @Test
    fun aPendingAgreementIsAcceptedThenTheGridOpensWithTheIdentityStored() {
        val next = select(open(), "Harbor Rentals")!!
        assertEquals(SetUpEulaActivity::class.java.name, next.component!!.className)
        val eula = Robolectric.buildActivity(SetUpEulaActivity::class.java, parceled(next)).setup().visible().get()
        val web = eula.findViewById<WebView>(R.id.webViewEula)
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
        waitFor { eula.findViewById<Button>(R.id.eulaAcceptButton).isEnabled }
        eula.findViewById<Button>(R.id.eulaAcceptButton).performClick()
        waitFor { shadowOf(eula).peekNextStartedActivity() != null }
        assertEquals(AssetActionGridActivity::class.java.name, shadowOf(eula).nextStartedActivity.component!!.className)
        assertEquals(true, StandInServer.eulaAccepted("installer@example.com", "acct-eula-200"))
        assertEquals("acct-eula-200", prefs.getString("accountID"))
        assertEquals("Harbor Rentals", prefs.getString("accountName"))
    }

    @Test
    fun inFleetModeAnAccountWithoutTheFleetRolesIsRefused() {
        val screen = open(brand = 1)
        assertNull(select(screen, "Valley Logistics"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.account_role_unsupported),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun logoutReturnsToSignInWithTheSessionCleared() {
        val screen = open()
        shadowOf(screen).clickMenuItem(R.id.action_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SignInActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(0, prefs.getInt("tracker"))
        assertEquals("", prefs.getString("authorization"))
    }
}
