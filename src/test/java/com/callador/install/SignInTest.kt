/*
 * Builds SignInActivity under Robolectric and drives it by filling the two fields and clicking
 * views, with StandInServer answering. The signed-in test expects AccountListActivity to start and
 * the session keys to be stored. The refused test expects the failure text, no new screen and
 * blanked session keys. The forgot-password test checks both the email StandInServer received and
 * the confirmation text.
 */
package com.callador.install

import android.widget.EditText
import android.widget.TextView
import com.callador.atiinstall.R
import com.callador.install.account.activity.AccountListActivity
import com.callador.install.prefs.PreferenceStore
import com.callador.install.signIn.activity.SignInActivity
import com.callador.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2 and 3: sign in and forgot password, through the screen, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTestSupport() {

    /**
     * Lazy on each test instance, so the activity is built only on first use. The refused test
     * relies on this to seed userName before the screen exists.
     */
    private val screen by lazy { Robolectric.buildActivity(SignInActivity::class.java).setup().get() }
    private val message by lazy { screen.findViewById<TextView>(R.id.tv_message) }

    private fun enter(email: String, password: String) {
        screen.findViewById<EditText>(R.id.et_email).setText(email)
        screen.findViewById<EditText>(R.id.et_password).setText(password)
    }

    @Test
    fun signingInOpensTheAccountListAndKeepsTheSession() {
        enter("installer@example.com", "secret1")
        // rb_fleet is chosen before signing in, and the stored tracker and keyBrand are then both
        // expected to be 1.
        screen.findViewById<TextView>(R.id.rb_fleet).performClick()
        screen.findViewById<TextView>(R.id.btn_sign_in).performClick()
        // Sign-in completes asynchronously. peek leaves the queued start in place for the
        // assertion on the next line to consume.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(AccountListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val prefs = KoinContextHandler.get().get<PreferenceStore>()
        assertEquals(1, prefs.getInt("tracker"))
        assertEquals(1, prefs.getInt("keyBrand"))
        assertEquals("installer@example.com", prefs.getString("userName"))
    }

    @Test
    fun aRefusedSignInStaysWithItsMessageAndClearsTheSession() {
        val prefs = KoinContextHandler.get().get<PreferenceStore>()
        // Seeded so the test proves a refusal blanks an existing userName, not merely that none is
        // written.
        prefs.putString("userName", "someone@example.com")
        enter("installer@example.com", "wrong")
        screen.findViewById<TextView>(R.id.btn_sign_in).performClick()
        waitFor { message.text.isNotEmpty() }
        assertEquals(screen.getString(R.string.sign_in_failed), message.text.toString())
        // Null means no activity start was queued, so the screen stayed where it was.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals("", prefs.getString("userName"))
        assertEquals("", prefs.getString("X-Nspire-UserToken"))
    }

    @Test
    fun forgotPasswordPostsTheEnteredEmail() {
        enter("installer@example.com", "")
        screen.findViewById<TextView>(R.id.tv_forgot_password).performClick()
        waitFor { message.text.isNotEmpty() }
        assertEquals("installer@example.com", StandInServer.lastForgotPasswordEmail())
        assertEquals(screen.getString(R.string.forgot_password_sent, "installer@example.com"), message.text.toString())
    }
}
