/*
 * Lists customer accounts from AccountSelectViewModel, lets the user narrow them by name and opens
 * the next screen for the chosen account. onCreate binds the layout, initScreen subscribes
 * handlers to the view model's LiveData, and then the first account load is requested. A row tap
 * calls selectAccount, the identityLoaded signal triggers loadEula, and loadingDone decides
 * between the agreement screen and the asset grid. Handlers share selectedAccount, searchQuery,
 * the lazily built adapter and one dialog helper. The options menu toggles the night theme and
 * confirms logout.
 */
package com.callador.install.account.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.callador.atiinstall.R
import com.callador.install.accounts.AccountListAdapter
import com.callador.install.accountselect.AccountSelectViewModel
import com.callador.install.base.BaseActivity
import com.callador.install.core.retrofit.NetworkChecker
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.AccountListBindingBase
import com.callador.install.eula.SetUpEulaActivity
import com.callador.install.installations.ati.model.AccountResponseModel
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.analytics.Analytics.logErrorWithData
import com.callador.install.analytics.Analytics.logEvent
import com.callador.install.analytics.Analytics.logEventWithData
import com.callador.install.font.AppCompatModeHelper
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.font.CacheStore
import app.livedata.observe.observe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountListActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initScreen runs, because initScreen reads the toolbar and
     * refresh layout from it.
     */
    lateinit var binding: AccountListBindingBase
    private val accountViewModel: AccountSelectViewModel by viewModel()
    /**
     * Built on the first non-empty account result; until then a search submit does nothing.
     */
    private var adapter: AccountListAdapter? = null
    /**
     * Created in initScreen; every dialog call goes through ?. so it is skipped while this is
     * null.
     */
    private var dialogs: BaseDialogFragment? = null
    /**
     * Recorded on a row tap so its name can go into the extras of whichever screen opens next; it
     * stays null if no row was tapped.
     */
    private var selectedAccount: AccountResponseModel? = null
    private val cacheStore: CacheStore by inject()
    private val networkChecker: NetworkChecker by inject()
    /**
     * Set only when a search is submitted, never cleared by typing, and reapplied to every later
     * reload of the list.
     */
    private var searchQuery: String? = null

    private fun initScreen() {

        dialogs = BaseDialogFragment()
        setupToolbar(
            binding.toolbarBinding.toolbar,
            getString(R.string.customer_accounts),
            showBack = false
        )
        accountViewModel.setLoginMode(accountType())

        // The state and genericError streams both go to showUnspecifiedError, with the overload
        // picked by the LiveData's type (Failure or Boolean).
        observe(accountViewModel.accountResults, ::handleAccountList)
        observe(accountViewModel.identityLoaded, ::handleLoginSuccess)
        observe(accountViewModel.loadingDone, ::handleEulaSuccess)
        observe(accountViewModel.genericError, ::showUnspecifiedError)
        observe(accountViewModel.networkError, ::showNetworkErrorMessage)
        observe(accountViewModel.emptyResponse, ::handleAccountInfo)
        observe(accountViewModel.serverError, ::showInvalidCredentialsMessage)
        observe(accountViewModel.accountSelection, ::showRoleNotSupportedError)
        observe(accountViewModel.state, ::showUnspecifiedError)


        // reload from network
        binding.refreshLayout.setOnRefreshListener {

            binding.refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.kahu_blue)
            )

            // A pull to refresh repeats the same null-argument request that onCreate makes.
            accountViewModel.getAccountDetails(null)
        }
    }

    private fun handleAccountInfo(hasAccounts: Boolean?){

        // Only an explicit false changes the status text; null or true leave the status and the
        // list as they are.
        if (hasAccounts == false){
            binding.statusText.text = getString(R.string.no_account_error)
        }
    }

    private fun handleAccountList(modelList: List<AccountResponseModel>?) {

        // Each result ends both kinds of loading indicator, the pull spinner and the progress
        // dialog.
        binding.refreshLayout.isRefreshing = false
        setLoading(false)
        // On an empty or null result the adapter is left as is, but the list is hidden under the
        // "no account" status.
        if (modelList.isNullOrEmpty()) {

            binding.statusText.text = getString(R.string.no_account_error)
            binding.accountList.visibility = View.GONE
            return
        }

        // load results; the status and the list follow the rows the search lets through
        val list = filterAccounts()
        // Example: with searchQuery "acme" and accounts "Acme Ltd" and "Beta", one row passes, so
        // the status reads select_one and the list is shown.
        binding.statusText.text = getString(if (list.isEmpty()) R.string.no_account_error else R.string.select_one)
        binding.accountList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        // An existing adapter just gets the filtered rows; otherwise the layout manager and
        // adapter are set up once and reused afterwards.
        adapter?.setAccounts(list) ?: run{

            binding.accountList.layoutManager =
                LinearLayoutManager(this)
            adapter = AccountListAdapter(
                modelList,
                ::handleAccountSelection,
                this
            )
            binding.accountList.adapter = adapter
        }

        // Both branches leave a non-null adapter, so the full redraw runs either way.
        adapter!!.notifyDataSetChanged()
    }

    private fun handleAccountSelection(model: AccountResponseModel){

        // check network connection
        if (networkChecker.isConnected == true) {

            // show progress dialog
            setLoading(true)
            // Stored before the request so launchAssetScreen can read the account name when the
            // callback fires.
            selectedAccount = model

            accountViewModel.selectAccount(model, ::launchAssetScreen)
        } else {
            showNetworkErrorMessage(true)
        }
    }

    /**
     * Reached either through the selectAccount callback or from handleEulaSuccess when no
     * agreement is needed.
     */
    private fun launchAssetScreen() {
        // eula accepted/not needed, dismiss progress
        setLoading(false)
        Intent(this, AssetActionGridActivity::class.java).apply {
            putExtra("account_name", selectedAccount?.name)
            startActivity(this)
        }
    }

    // filter accounts by search query
    private fun filterAccounts(): List<AccountResponseModel> {

        // A null, empty or whitespace-only query returns every account, but matching uses the
        // untrimmed query, case-insensitively, as a substring. Example: " acme" is non-blank, yet
        // "Acme" alone does not contain it because of the leading space.
        return if (!searchQuery?.trim().isNullOrEmpty()) {
            val filterList: ArrayList<AccountResponseModel> = ArrayList()
            for (a in accountViewModel.accountResult) {
                if (a.name.contains(searchQuery!!, true)) filterList.add(
                    a
                )
            }
            filterList
        } else accountViewModel.accountResult
    }

    /**
     * Acts only on true: it dismisses progress, then opens the asset grid directly when
     * noAgreement is set, or otherwise the agreement screen with the agreement content, account
     * name and identity.
     */
    private fun handleEulaSuccess(res: Boolean?) {

        if (res == true){

            // dismiss progress & show eula screen
            setLoading(false)

            if (res == true) {

                // eula not set
                if (accountViewModel.noAgreement){

                    launchAssetScreen()
                } else {

                    // navigate to eula screen
                    Intent(this, SetUpEulaActivity::class.java)
                        .apply {
                            // pass eula url
                            putExtra("url", accountViewModel.eulaContent)
                            putExtra("account_name", selectedAccount?.name)
                            putExtra("IDENTITY_RESPONSE", accountViewModel.getIdentity())
                            startActivity(this)
                        }
                }
            }
        }
    }

    /**
     * Fires when the identity has loaded; the agreement is fetched next, and its result arrives
     * through loadingDone.
     */
    private fun handleLoginSuccess(res: Boolean?) {
        if (res == true){

            // load the agreement
            loadEula()
        }
    }

    private fun loadEula(){
        accountViewModel.loadEula()
    }

    /**
     * Both branches stop the pull spinner, so during a load only the progress dialog shows.
     */
    private fun setLoading(res: Boolean) {

        if (res == true){
            binding.refreshLayout.isRefreshing = false
            dialogs?.showProgress(this, getString(R.string.loading))
        } else {
            binding.refreshLayout.isRefreshing = false
            dialogs?.dismissProgress()
        }
    }

    private fun showInvalidCredentialsMessage(res: Boolean?) {

        // The argument is ignored; the try-again button only brings up the keyboard.
        dialogs?.showAlertWithButton(
            this,
            R.string.invalid_credentials,
            R.string.invalid_credentials_message,
            R.string.try_again
        ) { _, _ ->
            AppUtils.showKeyboard(this)
        }

        setLoading(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_account_list)
        initScreen()

        // show progress & load account details
        setLoading(true)
        accountViewModel.getAccountDetails(null)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        // Cleared before inflating so that repeated calls do not duplicate the menu items.
        menu?.clear()
        menuInflater.inflate(R.menu.account_list_menu , menu)
        val mSearch = menu?.findItem(R.id.action_search)
        val searchView = mSearch?.actionView as SearchView?

        // toggle theme
        val mode = AppCompatModeHelper.getNightMode()

        menu?.findItem(R.id.action_theme)?.apply {

            // The title names the mode to switch to: light mode (MODE_NIGHT_NO) offers dark, and
            // any other mode, including following the system, offers light.
            if (mode == AppCompatDelegate.MODE_NIGHT_NO){

                this.title = getString(R.string.dark_mode)
            } else {
                this.title = getString(R.string.light_mode)
            }
        }
        // account search
        searchView?.apply {

            queryHint = getString(R.string.account_search_hint)
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                // Returns false without filtering, so the list changes only when a search is
                // submitted.
                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // With no adapter yet, the query is not stored and false is returned. When
                    // nothing matches, the list is hidden, but the adapter keeps its previous
                    // rows.
                    return adapter?.let {
                        // initialize search value
                        searchQuery = query
                        val list = filterAccounts()
                        if (list.isNotEmpty()) {
                            binding.statusText.text = getString(R.string.select_one)
                            binding.accountList.visibility = View.VISIBLE
                            adapter!!.setAccounts(list)
                        } else {
                            binding.statusText.text = getString(R.string.no_account_error)
                            binding.accountList.visibility = View.GONE
                        }
                        adapter!!.notifyDataSetChanged()
                        true
                    } ?: false
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.action_theme -> {

                // Relies on the title set in onCreateOptionsMenu to tell which mode the user asked
                // for.
                if (item.title == getString(R.string.dark_mode)){

                    setThemeMode(AppCompatDelegate.MODE_NIGHT_YES)
                    logEventWithData("UPDATE_DISPLAY_THEME", "theme", "dark")
                } else {

                    setThemeMode(AppCompatDelegate.MODE_NIGHT_NO)
                    logEventWithData("UPDATE_DISPLAY_THEME", "theme", "light")
                }
            }
            R.id.action_logout -> confirmLogout()
        }
        // Always passed to super, even after a theme change or logout was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        logEvent("SCREEN_ACCOUNT_LIST")
    }

    /**
     * Only the second element of the pair is read.
     */
    private fun showRoleNotSupportedError(model: Pair<Boolean, ArrayList<String>?>?) {

        // log error
        logErrorWithData("FLEET_ACCOUNT_NOT_SUPPORTED", "roles", model?.let {
            // Roles are joined with commas, for example ["admin","viewer"] becomes "admin,viewer";
            // a null pair or a null or empty list is logged as "NA".
            if (!it.second.isNullOrEmpty()) {
                it.second!!.joinToString(",")
            } else "NA"
        } ?: "NA")

        dialogs?.showOkAlert(
            this,
            R.string.lbl_permission_error,
            R.string.account_role_unsupported,
            R.string.ok
        )

        setLoading(false)
    }

    private fun confirmLogout() {

        dialogs?.showHtmlAlert(
            this,
            R.string.logout_title,
            getString(R.string.sure_logout_message),
            R.string.confirm,
            R.string.cancel
        ) { _, buttonType ->
            if (buttonType == DialogInterface.BUTTON_POSITIVE) {
                logEvent("LOGOUT_SUCCESS")
                // The cache is cleared and the light theme is stored before redirecting, so the
                // next session starts in light mode.
                cacheStore.clear()
                setThemeMode(AppCompatDelegate.MODE_NIGHT_NO)
                AppUtils.logoutAndRedirect(this, preferences)
            }
        }
    }

    /**
     * The argument is ignored; a row tap while offline also lands here with true.
     */
    private fun showNetworkErrorMessage(res: Boolean?) {

        dialogs?.showNetworkErrorDialog(this)
        setLoading(false)
    }

    /**
     * Handles the Failure-typed state stream; it shows the same alert as the Boolean overload
     * below.
     */
    private fun showUnspecifiedError(res: Failure?){

        dialogs?.showOkAlert(
            this, R.string.error,
            R.string.unspecified_error_message, R.string.ok
        )
        setLoading(false)
    }


    private fun showUnspecifiedError(res: Boolean?){

        dialogs?.showOkAlert(
            this, R.string.error,
            R.string.unspecified_error_message, R.string.ok
        )
        setLoading(false)
    }

    /**
     * The mode is saved under "themePrefs" and then applied through the helper.
     */
    private fun setThemeMode(mode: Int) {
        preferences.putInt("themePrefs", mode)
        AppCompatModeHelper.setNightMode(mode)
    }
}
