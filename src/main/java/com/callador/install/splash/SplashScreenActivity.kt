/*
 * Shows a full-screen splash layout, then leaves it after a fixed delay. onCreate starts a
 * LoadTimer and posts finishSplash on a Handler. finishSplash stops the timer, then either
 * refreshes the session or opens the account list or sign-in screen, chosen by a stored
 * preference. onDestroy drops the pending callback so a destroyed splash navigates nowhere.
 */
package com.callador.install.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import com.callador.atiinstall.R
import com.callador.install.account.activity.AccountListActivity
import com.callador.install.base.BaseActivity
import com.callador.install.signIn.activity.SignInActivity
import com.callador.install.analytics.Analytics
import com.callador.install.font.LoadTimer

class SplashScreenActivity : BaseActivity() {
    private var timer: LoadTimer? = null
    private var handler: Handler? = null

    private fun openNextScreen() {
        // A stored tracker value of exactly 1 routes to the account list; any other value goes to
        // sign-in.
        if (preferences.getInt("tracker") == 1) {
            val accountListIntent = Intent(this, AccountListActivity::class.java)
            startActivity(accountListIntent)
            finish()
            // Zero for both animation resources suppresses the transition, so the next screen
            // appears without animation.
            overridePendingTransition(0, 0)
        } else {
            val signInIntent = Intent(this, SignInActivity::class.java)
            startActivity(signInIntent)
            finish()
            overridePendingTransition(0, 0)
        }
    }


    private fun startTimer() {
        timer = LoadTimer()
        timer?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // hide status bars
        requestWindowFeature(Window.FEATURE_NO_TITLE)//will hide the title
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_splash_screen)

        startTimer()
        handler = Handler()
        // leave the splash screen after a fixed delay
        val runnable = Runnable { finishSplash() }
        // The delay is in milliseconds, so the splash lasts three seconds unless it is destroyed
        // first.
        handler?.postDelayed(runnable, 3000L)

    }

    private fun finishSplash() {
        timer?.stop()
        if (needsSessionRefresh()) {
            refreshSession()
        } else {
            openNextScreen()
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        Analytics.trackPageView("SCREEN_INSTALL_SPLASH")
    }

    override fun onDestroy() {
        // A splash left before its delay opens no screen.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
