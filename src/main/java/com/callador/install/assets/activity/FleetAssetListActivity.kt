/*
 * Lists fleet assets page by page, filters them by a search query, and forwards a tapped asset to
 * the screen for the operation the caller passed in. setupScreen observes the view model's asset
 * results and failure state. Each result either replaces the adapter's list or is appended to it,
 * depending on the shared resetPending flag, which every searchAsset call sets first. Typed
 * queries of three or more characters are delayed 400 ms on a Timer. Scrolling to the last row
 * asks for the next page, while swipe-to-refresh, the error snackbar and a reset_data intent each
 * rerun the current search from the start.
 */
package com.callador.install.assets.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.callador.atiinstall.R
import com.callador.install.analytics.Analytics
import com.callador.install.asset.FleetAssetInfoViewModel
import com.callador.install.base.BaseActivity
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.assets.adapter.FleetAssetAdapter
import com.callador.install.databinding.RefreshableListBaseBinding
import com.callador.install.eventviewer.view.EventListActivity
import com.callador.install.findmy.view.FindMyDeviceActivity
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.font.ErrorMapper
import com.callador.install.model.fleet.Content
import com.callador.install.model.fleet.FleetAssetInfoModel
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import app.livedata.observe.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Timer
import java.util.TimerTask

/**
 * Shows fleet assets and handle user actions.
 */
class FleetAssetListActivity : BaseActivity() {

    /**
     * Supplied by Koin; its assetInfo and state streams drive handleAssetList and
     * showUnspecifiedError.
     */
    private val viewModel: FleetAssetInfoViewModel by viewModel()

    private lateinit var layoutManager: LinearLayoutManager
    lateinit var binding: RefreshableListBaseBinding

    /**
     * Time the last search was scheduled; throttledSearch compares against it so a new one is
     * scheduled only after 400 ms have passed.
     */
    private var lastSearchTime: Long = 0
    /**
     * Created on first need and shared by the typed-query delay and the reset_data delay, so both
     * kinds of task run on its one background thread.
     */
    private var searchTimer: Timer? = null
    /**
     * Trimmed query text, reused by refresh, retry and reset so they repeat the current filter.
     */
    private var searchText: String = ""
    /**
     * Set before a search that should replace the list and cleared by the result that consumes it,
     * so true means the next non-empty result rebuilds the list rather than appending to it.
     */
    private var resetPending = false
    private var loadingDialog: BaseDialogFragment? = null
    /**
     * Null until the first non-empty result arrives; isListEmpty and hasMoreAssets treat null as
     * empty with no further pages.
     */
    private var listAdapter: FleetAssetAdapter? = null
    private var searchView: SearchView? = null
    /**
     * Assigned only when the starting intent carries selected_operation; it must be set before an
     * asset is tapped, since handleAssetSelection and createEditAssetIntent read it.
     */
    private lateinit var selectedOperation: TableOfContentOperation

    /**
     * Called by the adapter for a tapped row. The two install operations and TROUBLESHOOT_DEVICE
     * open the same confirm screen with the same extras, FIND_ASSET passes the marker instead of
     * the color, and EDIT_ASSET waits for a result; other operations open nothing but still clear
     * search focus and log the selection.
     */
    private fun handleAssetSelection(asset: Content?, assetColor: Int, assetMarker: Int) {
        when (selectedOperation) {
            TableOfContentOperation.NEW_INSTALLATION,
            TableOfContentOperation.DEVICE_REPLACEMENT -> {
                val confirmAssetIntent = Intent(this, FleetConfirmAssetActivity::class.java)
                confirmAssetIntent.putExtra("avs_asset", asset)
                confirmAssetIntent.putExtra("selected_asset_color", assetColor)
                confirmAssetIntent.putExtra("selected_operation", selectedOperation)
                confirmAssetIntent.putExtra("screenToFollow", 1)
                startActivity(confirmAssetIntent)
            }
            TableOfContentOperation.EVENT_VIEWER -> {
                val eventIntent = Intent(this, EventListActivity::class.java)
                eventIntent.putExtra("avs_asset", asset)
                eventIntent.putExtra("selected_operation", selectedOperation)
                startActivity(eventIntent)
            }
            TableOfContentOperation.EDIT_ASSET -> {
                // Started for a result so onActivityResult can close this list once the edit
                // succeeds.
                startActivityForResult(createEditAssetIntent(asset), EDIT_ASSET_REQ_CODE)
            }
            TableOfContentOperation.TROUBLESHOOT_DEVICE -> {
                val troubleshootIntent = Intent(this, FleetConfirmAssetActivity::class.java)
                troubleshootIntent.putExtra("avs_asset", asset)
                troubleshootIntent.putExtra("selected_asset_color", assetColor)
                troubleshootIntent.putExtra("selected_operation", selectedOperation)
                troubleshootIntent.putExtra("screenToFollow", 1)
                startActivity(troubleshootIntent)
            }
            TableOfContentOperation.FIND_ASSET -> {
                val findIntent = Intent(this, FindMyDeviceActivity::class.java)
                findIntent.putExtra("avs_asset", asset)
                findIntent.putExtra("selected_asset_marker", assetMarker)
                findIntent.putExtra("selected_operation", selectedOperation)
                startActivity(findIntent)
            }
            else -> {
            }
        }
        searchView?.clearFocus()
        Analytics.logEventWithData("SELECT_ASSET", "assetId", asset?.id ?: "")
    }

    /**
     * The asset extra is added only for a non-null asset, so the edit screen may receive just the
     * operation.
     */
    private fun createEditAssetIntent(asset: Content?): Intent {
        val editIntent = Intent(this, FleetAddAssetActivity::class.java)
        if (asset != null) {
            editIntent.putExtra("avs_asset", asset)
        }
        editIntent.putExtra("selected_operation", selectedOperation)
        return editIntent
    }

    /**
     * Each call queues a new task 400 ms ahead; the task rechecks the text when it runs, so a
     * query cut to two characters or fewer in the meantime sends nothing.
     */
    private fun scheduleSearch() {
        if (searchTimer == null) {
            searchTimer = Timer()
        }
        lastSearchTime = System.currentTimeMillis()
        searchTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (searchText.length > 2) {
                    resetPending = true
                    viewModel.searchAsset(searchText)
                }
            }
        }, 400L)
    }

    /**
     * Example: a change 250 ms after the last scheduled search schedules nothing, while one 500 ms
     * after schedules a new one.
     */
    private fun throttledSearch() {
        if (System.currentTimeMillis() - lastSearchTime > 400L)
            scheduleSearch()
    }

    /**
     * Comparing with false makes a missing adapter or list count as empty, not only an empty
     * content list.
     */
    private fun isListEmpty(): Boolean = (listAdapter?.assetList?.content?.isEmpty() != false)

    private fun hasMoreAssets(): Boolean {
        listAdapter?.let {
            // Example: total 50 with 20 loaded gives true, so reaching the end asks for more.
            return it.assetList.total > it.assetList.content.size
        }
        return false
    }

    private fun setupScreen() {
        loadingDialog = BaseDialogFragment()
        // Observers are registered before onCreate calls loadAsset, so the first result reaches
        // handleAssetList.
        observe(viewModel.assetInfo, ::handleAssetList)
        observe(viewModel.state, ::showUnspecifiedError)
        if (intent != null && intent.hasExtra("selected_operation")) {
            selectedOperation =
                intent.getSerializableExtra("selected_operation") as TableOfContentOperation
            viewModel.onOperationSelected(selectedOperation)
        }
        setupToolbar(binding.toolbarInclude.toolbar,
            getString(R.string.lbl_select_asset), true)

        layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // True when the last item of the list is visible.
            private fun isAtEnd(): Boolean {
                val totalItem = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                return lastVisible == totalItem - 1
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change closes the keyboard, so typing in the search field ends
                // once the list is scrolled.
                AppUtils.hideKeyboard(this@FleetAssetListActivity)
                if (isAtEnd() && hasMoreAssets()) {
                    // The next page starts at the number of rows already loaded, e.g. 20 loaded
                    // gives index 20; the spinner stays until handleAssetList or
                    // showUnspecifiedError dismisses it.
                    viewModel.loadAssetByIndex(listAdapter?.assetList!!.content.size)
                    setLoading(true)
                }
            }
        })
        binding.refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A one- or two-character query is not searched, so the spinner is just stopped;
                // otherwise the current text, possibly empty, is searched again from the start.
                if (searchText.isNotEmpty() && searchText.length <= 2) {
                    binding.refreshLayout.isRefreshing = false
                } else {
                    binding.refreshLayout.setColorSchemeColors(
                        ContextCompat.getColor(this@FleetAssetListActivity, R.color.colorPrimary),
                        ContextCompat.getColor(this@FleetAssetListActivity, R.color.kahu_blue)
                    )
                    resetPending = true
                    viewModel.searchAsset(searchText)
                }
            }
        })
    }

    /**
     * A non-empty result creates the adapter the first time and is merged by updateAssetList
     * afterwards. An empty result shows the no-asset message only for a reset search or when
     * nothing is shown yet, so an empty further page leaves the loaded rows in place. Analytics
     * are logged for every result, with zeros for a null one.
     */
    private fun handleAssetList(list: FleetAssetInfoModel?) {
        setListVisible(true)
        binding.headerView.visibility = View.VISIBLE
        setLoading(false)
        binding.refreshLayout.isRefreshing = false
        if (list != null && list.content.isNotEmpty()) {
            binding.recyclerView.visibility = View.VISIBLE
            if (listAdapter != null) {
                updateAssetList(list)
            } else {
                listAdapter =
                    FleetAssetAdapter(list, ::handleAssetSelection, this)
                binding.recyclerView.adapter = listAdapter
                listAdapter?.notifyDataSetChanged()
                updateStatusText(list.total, list.count)
            }
        } else {
            if (resetPending || isListEmpty()) {
                resetPending = false
                binding.headerView.text = getString(R.string.no_asset_error)
                binding.recyclerView.visibility = View.GONE
            }
        }
        val map = HashMap<String, Any>()
        map["searchText"] = searchText
        map["count"] = list?.count ?: 0
        map["total"] = list?.total ?: 0
        Analytics.logEventWithProperties("GET_ASSETS_SUCCESS", map)
    }

    /**
     * With resetPending the whole list is swapped; otherwise the page is appended. Example: 20
     * rows shown and a page of 20 arrives, so rows 20 to 39 are inserted and the status reports 40
     * against the total.
     */
    private fun updateAssetList(list: FleetAssetInfoModel) {
        if (resetPending) {
            resetPending = false
            listAdapter?.assetList = list
            listAdapter?.notifyDataSetChanged()
            updateStatusText(list.total, list.count)
        } else {
            val firstNewPosition = listAdapter?.assetList?.content?.size ?: 0
            listAdapter?.assetList?.content?.addAll(list.content)
            listAdapter?.assetList?.count = list.count
            listAdapter?.assetList?.total = list.total
            updateStatusText(list.total, listAdapter?.assetList?.content?.size ?: 0)
            listAdapter?.notifyItemRangeInserted(firstNewPosition, list.count)
        }
    }

    private fun setListVisible(showList: Boolean) {
        binding.recyclerView.visibility = if (showList) View.VISIBLE else View.GONE
    }

    /**
     * loadingDialog is created in setupScreen, so calls made before it exists do nothing through
     * the safe call.
     */
    private fun setLoading(showLoading: Boolean) {
        if (showLoading) {
            loadingDialog?.showProgress(this, getString(R.string.loading))
        } else {
            loadingDialog?.dismissProgress()
        }
    }

    /**
     * Shown for one- or two-character queries, which are not sent; the list stays hidden until a
     * longer query or a cleared field brings results.
     */
    private fun showSearchQueryError() {
        setListVisible(false)
        binding.headerView.text = getString(R.string.search_query_error)
    }

    /**
     * The snackbar's retry action reruns the current search from the start. The failure is logged
     * only when present, with its mapped error body serialized by Gson.
     */
    private fun showUnspecifiedError(failure: Failure?) {
        AppUtils.makeErrorSnackbar(binding.root, failure, listener = View.OnClickListener {
            resetPending = true
            viewModel.searchAsset(searchText)
        })
        setLoading(false)
        binding.refreshLayout.isRefreshing = false
        failure?.let {
            val map = HashMap<String, Any>()
            map["searchText"] = searchText
            map["errorBody"] = Gson().toJson(ErrorMapper.toErrorBody(failure))
            Analytics.logErrorWithProperties("GET_ASSETS_FAIL", map)
        }
    }

    /**
     * The count is passed before the total to the asset_list_status format.
     */
    private fun updateStatusText(total: Int, count: Int) {
        binding.headerView.text = String.format(getString(R.string.asset_list_status), count, total)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful edit closes this list too; other results only reach the base class.
        if (requestCode == EDIT_ASSET_REQ_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_asset_list)
        setupScreen()
        setLoading(true)
        viewModel.loadAsset()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.asset_list_menu, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        searchView = searchItem?.actionView as SearchView?
        searchView?.queryHint = getString(R.string.search_asset)
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; searching
            // happens as the text changes instead.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText == null) {
                    return false
                }
                searchText = newText.trim()
                // An emptied field is searched at once with a reset, three or more characters go
                // through the throttle, and one or two show an error without searching.
                when {
                    searchText.isEmpty() -> {
                        resetPending = true
                        viewModel.searchAsset(searchText)
                    }
                    searchText.length >= 3 -> throttledSearch()
                    else -> showSearchQueryError()
                }
                // True marks the change as handled.
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * An intent with reset_data set shows the spinner and reruns the current search from the start
     * after 2000 ms on the shared timer.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.extras != null &&
                intent.extras!!.getBoolean("reset_data", false)
            ) {
                setLoading(true)
                if (searchTimer == null) {
                    searchTimer = Timer()
                }
                searchTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        resetPending = true
                        viewModel.searchAsset(searchText)
                    }
                }, 2000L)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        when (item.itemId) {
            // Up navigation acts as Back; super is still called afterwards.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, so returning from another screen counts again.
        Analytics.logEvent("SCREEN_ASSETS")
    }

    override fun onDestroy() {
        // The Timer's thread ends with the screen, and a pending search with it.
        searchTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code matched in onActivityResult so only the edit screen's result can close this
         * list.
         */
        const val EDIT_ASSET_REQ_CODE = 101
    }
}
