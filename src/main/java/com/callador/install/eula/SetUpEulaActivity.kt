/*
 * Shows an end-user licence agreement as HTML in an EulaWebView and sends the user's acceptance
 * through EulaViewModel. onCreate runs readIntentExtras, then setupWebView, then observes
 * acceptanceStatus. That order matters because the web view callbacks use loadingHelper, which
 * readIntentExtras creates. The accept button only submits once canScroll is true, which
 * onPageFinished sets when the page fits the view. A true acceptance result stores the identity
 * and opens AssetActionGridActivity; other results may show an error dialog.
 */
package com.callador.install.eula

import com.callador.install.core.retrofit.result.ApiResult
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import app.livedata.observe.observe
import com.callador.atiinstall.R
import com.callador.install.base.BaseActivity
import com.callador.install.analytics.Analytics
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.model.AcceptEulaRequestModel
import com.callador.install.model.IdentityResponseModel
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetUpEulaActivity : BaseActivity(), View.OnClickListener {
    private var eulaContent: String? = null
    private var loadingHelper: BaseDialogFragment? = null
    /**
     * Defaults to true when the EULA_SIGN_UP extra is absent, and is forwarded unchanged to the
     * grid screen.
     */
    private var signUpFlow: Boolean = true
    /**
     * Tracks the current zoom; setupWebView replaces the initial 1 with the display density, and
     * onScaleChanged keeps it in step.
     */
    private var webScale = 1f
    private val viewModel: EulaViewModel by viewModel()
    private val rlEULA by lazy { findViewById<View>(R.id.rlEULA) }
    private val eulaAcceptButton by lazy { findViewById<Button>(R.id.eulaAcceptButton) }
    private val webViewEula by lazy { findViewById<EulaWebView>(R.id.webViewEula) }

    /**
     * The progress dialog shown here is dismissed by navigateToGrid or showEulaError once
     * acceptanceStatus reports back.
     */
    private fun acceptEula() {
        loadingHelper?.showProgress(this@SetUpEulaActivity, getString(R.string.please_wait))
        viewModel.acceptEula(AcceptEulaRequestModel().apply {
            ssaId = preferences.getString("invitationId")
        })
    }

    private fun showEulaError() {
        loadingHelper?.dismissProgress()
        preferences.putString("X-Nspire-UserToken", "")
        // Only the NetworkConnection failure gets the network dialog; every other failure falls
        // through to the generic alert.
        if (viewModel.failure == ApiResult.NetworkConnection) {
            loadingHelper?.showNetworkErrorDialog(this@SetUpEulaActivity)
        } else {
            loadingHelper?.showOkAlert(this@SetUpEulaActivity, R.string.unspecified_error,
                    R.string.unspecified_error_message, R.string.ok)
        }
    }

    private fun navigateToGrid() {
        loadingHelper?.dismissProgress()
        // The identity is stored only when the launching intent carried it; otherwise the grid
        // opens without this step.
        if (intent.extras?.containsKey("IDENTITY_RESPONSE") == true) {
            AppUtils.storeUserIdentity(preferences,
                    intent.extras?.getParcelable<IdentityResponseModel>("IDENTITY_RESPONSE")!!
            )
        }
        val gridIntent = Intent(this@SetUpEulaActivity, AssetActionGridActivity::class.java)
        gridIntent.putExtra("EULA_SIGN_UP", signUpFlow)
        if (intent.extras?.containsKey("account_name") == true)
            gridIntent.putExtra("account_name", intent.extras?.getString("account_name"))
        // The flag and overridePendingTransition(0, 0) suppress the enter and exit animations, and
        // finish removes this screen from the back stack.
        gridIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        preferences.putInt("tracker", 1)
        startActivity(gridIntent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * A null or false result shows an error only while the network is available; otherwise this
     * method does nothing.
     */
    private fun handleEula(result: Boolean?) {
        if (result == true) navigateToGrid()
        else if (!isNetworkUnavailable()) showEulaError()
    }

    private fun readIntentExtras() {
        signUpFlow = intent.getBooleanExtra("EULA_SIGN_UP", true)
        eulaContent = intent.getStringExtra("url")
        loadingHelper = BaseDialogFragment()
        // Kept invisible until setupWebView has configured the view and made it visible.
        rlEULA.visibility = View.INVISIBLE
        eulaAcceptButton.setOnClickListener(this)
    }

    private fun setupWebView() {
        webViewEula.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                loadingHelper?.showProgress(this@SetUpEulaActivity, resources.getString(R.string.retrieving_eula))
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                loadingHelper?.dismissProgress()
                // The check waits 500 ms so the page has laid out. With a view height of 1000 px,
                // a scroll range of 1010 gives 995, which counts as fitting, while 1016 gives 1001
                // and does not enable the button here.
                Handler().postDelayed({
                    //promtp user to scroll to bottom only when web contents are longer than the actual web view
                    if (webViewEula.verticalScrollRange - 15 <= webViewEula.height) {
                        eulaAcceptButton.isEnabled = true
                        // canScroll is the flag onClick checks before submitting the acceptance.
                        webViewEula.canScroll = true
                    }
                }, 500)
            }

            // Every link is consumed by returning true: tel: links open the dialer, http and https
            // links load in this same view, and any other scheme is ignored. The zoom settings are
            // reapplied on each link.
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                webViewEula.settings.setSupportZoom(true)
                webViewEula.settings.setBuiltInZoomControls(true)
                webViewEula.settings.setDisplayZoomControls(false)
                webViewEula.settings.setSupportZoom(true)
                webViewEula.settings.setLoadWithOverviewMode(true)
                webViewEula.settings.setUseWideViewPort(true)
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    webViewEula.loadUrl(url)
                }
                return true
            }

            // The new scale is pushed into EulaWebView through setScale as well as stored in
            // webScale.
            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                webScale = newScale
                webViewEula.setScale(webScale)
                super.onScaleChanged(view, oldScale, newScale)
            }
        }
        webViewEula.settings.setBuiltInZoomControls(true)
        webViewEula.settings.setDisplayZoomControls(false)
        webViewEula.settings.javaScriptEnabled = true
        webViewEula.settings.setGeolocationEnabled(true)
        webViewEula.setButton(eulaAcceptButton)
        // For example, a display density of 2.0 starts the page at scale 2.0.
        webScale = resources.displayMetrics.density
        webViewEula.setScale(webScale)
        rlEULA.visibility = View.VISIBLE
        // eulaContent holds the page markup, not an address. A missing extra loads an empty page.
        webViewEula.loadDataWithBaseURL(null, eulaContent ?: "", "text/html", "UTF-8", null)
    }

    /**
     * Taps on the accept button are ignored until canScroll is true.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.eulaAcceptButton -> {
                if (webViewEula.canScroll) {
                    acceptEula()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eula)
        readIntentExtras()
        setupWebView()
        observe(viewModel.acceptanceStatus, ::handleEula)
    }

    override fun onDestroy() {
        markDestroyed(true)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so returning to this screen records another page view.
        Analytics.trackPageView("SCREEN_EULA")
    }

}
