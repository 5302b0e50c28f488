/*
 * Shows a paged, searchable list of assets and sends the picked asset to the next screen for the
 * operation passed in by the launching intent. onCreate binds the layout, wires the LiveData
 * observers and asks the view model for the first page; results arrive in handleAssetList and
 * failures in showUnspecifiedError. The shouldClear flag is set before searches, refreshes and
 * retries and is read when results arrive: true replaces the adapter's data, false appends a page.
 * Submitted queries are delayed on a Timer, and scrolling to the last row asks for the next page,
 * starting at the number of rows already loaded.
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
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.atiinstall.R
import com.callador.install.analytics.Analytics
import com.callador.install.asset.AssetInfoViewModel
import com.callador.install.base.BaseActivity
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.assets.adapter.AssetListAdapter
import com.callador.install.databinding.RefreshableListBaseBinding
import com.callador.install.eventviewer.view.EventListActivity
import com.callador.install.findmy.view.FindMyDeviceActivity
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.font.ErrorMapper
import com.callador.install.model.AssetContent
import com.callador.install.model.AssetInfoModel
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.livedata.observe.observe
import java.util.Timer
import java.util.TimerTask

@Instrumented
class AssetListActivity : BaseActivity() {

    /**
     * Stays null until the first non-empty result arrives; hasMorePages treats null as no more
     * pages and isListEmpty treats it as empty.
     */
    private var adapter: AssetListAdapter? = null
    private var searchView: SearchView? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * The trimmed last submitted query, reused by pull-to-refresh, the retry action, the delayed
     * search and the reset in onNewIntent.
     */
    private var searchText = ""
    lateinit var binding: RefreshableListBaseBinding

    private var loadingDialog: BaseDialogFragment? = null

    private val viewModel by viewModel<AssetInfoViewModel>()
    /**
     * Set only when the launching intent carries "selected_operation"; handleAssetSelection and
     * buildAddAssetIntent read it, and reading an unset lateinit throws, so that extra is needed
     * before any row is tapped.
     */
    private lateinit var selectedOperation: TableOfContentOperation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            DataBindingUtil.setContentView<RefreshableListBaseBinding>(
                this,
                R.layout.activity_asset_list
            )
        initViews()
        // The loading dialog stays up until handleAssetList or showUnspecifiedError dismisses it.
        showLoading(true)
        viewModel.fetchAsset()
    }

    private fun initViews() {
        loadingDialog = BaseDialogFragment()

        observe(viewModel.assetInfo, ::handleAssetList)
        observe(viewModel.state, ::showUnspecifiedError)

        if (intent != null && intent.hasExtra("selected_operation")) {
            val data = intent.getSerializableExtra("selected_operation")
            // The cast throws if the extra holds another type.
            selectedOperation = data as TableOfContentOperation
            viewModel.setPairingState(selectedOperation)
        }

        val toolbar = binding.toolbarInclude.toolbar
        setupToolbar(toolbar, getString(R.string.lbl_select_asset), true)

        layoutManager = LinearLayoutManager(this@AssetListActivity)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // True when the last visible position is the final index, e.g. 20 items with position
            // 19 on screen.
            private val isLastItemVisible: Boolean
                get() {
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()

                    return lastVisibleItemIndex == totalItemCount - 1
                }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                AppUtils.hideKeyboard(this@AssetListActivity)

                // The offset is the loaded row count, e.g. 20 of a total of 55 loaded asks for
                // rows from 20; with no adapter hasMorePages is false and no request is made.
                if (isLastItemVisible && hasMorePages()) {
                    viewModel.fetchAssetsFrom(adapter!!.assetList.content.size)
                    showLoading(true)
                }
            }
        })

        binding.refreshLayout.setOnRefreshListener {

            when {
                // A one- or two-character query only stops the spinner, keeping the same
                // three-character minimum that submitted searches use.
                searchText.isNotEmpty() && searchText.length <= 2 -> {
                    binding.refreshLayout.isRefreshing = false
                }
                else -> {
                    binding.refreshLayout.setColorSchemeColors(
                        ContextCompat.getColor(this, R.color.colorPrimary),
                        ContextCompat.getColor(this, R.color.kahu_blue)
                    )
                    // Makes the refreshed result replace the list instead of being appended to it.
                    shouldClear = true
                    viewModel.searchAssets(searchText)
                }
            }

        }

    }

    private var lastSearchTime = 0L
    private var timer: Timer? = null
    /**
     * Drops a submit within 400 ms of the last scheduled search: with one at 1000 ms, a submit at
     * 1300 ms has elapsed 300 and is ignored, while one at 1500 ms is scheduled. lastSearchTime
     * starts at 0, so the first submit always passes.
     */
    private fun searchIfDelayElapsed() {
        val delay = 400L
        val elapsed = System.currentTimeMillis() - lastSearchTime

        if (elapsed > delay) {
            scheduleSearch()
        }
    }

    private fun scheduleSearch() {
        if (timer == null) {
            timer = Timer()
        }

        // The stamp records when the search was scheduled, not when it runs.
        lastSearchTime = System.currentTimeMillis()
        // The task runs on the Timer's own thread 400 ms later and reads searchText then, so a
        // newer submit in between changes what is searched.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (searchText.length > 2) {
                    shouldClear = true
                    viewModel.searchAssets(searchText)
                }
            }
        }, 400L)
    }

    private fun hasMorePages(): Boolean {
        return adapter?.let {
            // Total is the server's count and content is what has been loaded, e.g. total 55 with
            // 40 loaded means more pages remain.
            it.assetList.total > it.assetList.content.size
        } ?: false
    }

    private fun isListEmpty(): Boolean {
        // A missing adapter means nothing is listed yet, so it counts as empty.
        return adapter?.let { it.assetList.content.isEmpty() } ?: true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.asset_list_menu, menu)

        val item = menu?.findItem(R.id.action_search)
        searchView = item?.actionView as SearchView?

        searchView?.queryHint = getString(R.string.search_asset)
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // An empty query searches at once as a replacement, three or more characters go
            // through the delay, and one or two characters show the query error; returning true
            // marks the submit as handled.
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (query == null) return false

                searchText = query.trim()

                when {
                    searchText.isEmpty() -> {
                        shouldClear = true
                        viewModel.searchAssets(searchText)
                    }
                    searchText.length >= 3 -> {
                        searchIfDelayElapsed()
                    }
                    else -> {
                        showSearchError()
                    }
                }

                return true
            }

            // Typing alone never searches; only a submit does.
            override fun onQueryTextChange(newText: String?): Boolean {

                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home arrow acts as back; super is still called afterwards.
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Logged on each start, so returning from a following screen logs it again.
        Analytics.logEvent("SCREEN_ASSETS")
    }

    override fun onDestroy() {
        // The Timer's thread ends with the screen, and a pending search with it.
        timer?.cancel()
        super.onDestroy()
    }

    private fun setListVisible(visible: Boolean) {
        binding.recyclerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * True means the next result replaces the list; handleAssetList and renderAssetList set it
     * back to false once they use it. It is also written from Timer threads.
     */
    private var shouldClear = false

    /**
     * Every result hides the loading dialog and the refresh spinner, then builds the adapter,
     * replaces or appends, or shows the no-asset message; an empty page with shouldClear false and
     * rows already shown leaves those rows and the header alone.
     */
    private fun handleAssetList(assetInfoModel: AssetInfoModel?) {
        setListVisible(true)
        binding.headerView.visibility = View.VISIBLE
        showLoading(false)
        binding.refreshLayout.isRefreshing = false

        if (assetInfoModel != null && assetInfoModel.content.isNotEmpty()) {
            binding.recyclerView.visibility = View.VISIBLE

            if (adapter != null) {
                renderAssetList(assetInfoModel)
            } else {
                adapter = AssetListAdapter(assetInfoModel, ::handleAssetSelection, this)
                binding.recyclerView.adapter = adapter
                // On the first result the header shows count of total, e.g. "20 of 55" through
                // showStatus.
                adapter!!.notifyDataSetChanged()

                showStatus(assetInfoModel.total, assetInfoModel.count)
            }

        } else if (shouldClear || isListEmpty()) {
            // Reached for a null or empty result when a replacement was asked for or nothing is
            // listed yet; the flag is cleared and the message takes the header's place.
            shouldClear = false
            binding.headerView.text = getString(R.string.no_asset_error)
            binding.recyclerView.visibility = View.GONE
        }

        val properties = HashMap<String, Any>()
        properties["searchText"] = searchText
        // A null result is logged with count and total of 0.
        properties["count"] = assetInfoModel?.count ?: 0
        properties["total"] = assetInfoModel?.total ?: 0
        Analytics.logEventWithProperties("GET_ASSETS_SUCCESS", properties)
    }

    /**
     * Replacing swaps in the new model as a whole; appending adds its content to the adapter's
     * existing model and copies over count and total.
     */
    private fun renderAssetList(assetInfoModel: AssetInfoModel) {
        if (shouldClear) {
            shouldClear = false

            adapter!!.assetList = assetInfoModel
            adapter!!.notifyDataSetChanged()

            showStatus(assetInfoModel.total, assetInfoModel.count)
        } else {
            // Old size is where the new rows start: 20 rows plus a page of 20 notify inserts from
            // 20 and the header shows 40 of total.
            val index = adapter!!.assetList.content.size

            adapter!!.assetList.content.addAll(assetInfoModel.content)
            adapter!!.assetList.count = assetInfoModel.count
            adapter!!.assetList.total = assetInfoModel.total

            showStatus(assetInfoModel.total, adapter!!.assetList.content.size)
            // The inserted range length is taken from the page's count field.
            adapter!!.notifyItemRangeInserted(index, assetInfoModel.count)
        }
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            loadingDialog?.showProgress(this, getString(R.string.loading))
        } else {
            loadingDialog?.dismissProgress()
        }
    }

    private fun showSearchError() {
        setListVisible(false)
        binding.headerView.text = getString(R.string.search_query_error)
    }

    private fun showUnspecifiedError(errorData: Failure?) {
        // The snackbar's action retries the current query as a replacement.
        AppUtils.makeErrorSnackbar(binding.root, errorData) {
            shouldClear = true
            viewModel.searchAssets(searchText)
        }

        showLoading(false)
        binding.refreshLayout.isRefreshing = false

        // The error body is logged as JSON only when a Failure is present.
        errorData?.let {
            val properties = HashMap<String, Any>()
            properties["searchText"] = searchText
            val data = ErrorMapper.toErrorBody(it)
            val gson = Gson()
            properties["errorBody"] = gson.toJson(data)
            Analytics.logErrorWithProperties("GET_ASSETS_FAIL", properties)
        }
    }

    private fun showStatus(totalCount: Int, currentCount: Int) {
        val template = getString(R.string.asset_list_status)
        // The template gets the loaded count first and the total second.
        binding.headerView.text = String.format(template, currentCount, totalCount)
    }

    private fun handleAssetSelection(assetContent: AssetContent?, color: Int, marker: Int) {
        // Three operations open ConfirmAssetActivity with the same extras; edit opens
        // AddAssetActivity for a result, find passes the marker instead of the color, and the
        // event viewer passes only the asset and operation. Any other operation opens nothing, but
        // focus is still cleared and the selection still logged.
        when (selectedOperation) {
            TableOfContentOperation.NEW_INSTALLATION -> {
                startActivity(Intent(this, ConfirmAssetActivity::class.java).apply {
                    putExtra("avs_asset", assetContent)
                    putExtra("selected_asset_color", color)
                    putExtra("selected_operation", selectedOperation)
                    putExtra("screenToFollow", 1)
                })
            }

            TableOfContentOperation.DEVICE_REPLACEMENT -> {
                startActivity(Intent(this, ConfirmAssetActivity::class.java).apply {
                    putExtra("avs_asset", assetContent)
                    putExtra("selected_asset_color", color)
                    putExtra("selected_operation", selectedOperation)
                    putExtra("screenToFollow", 1)
                })
            }

            TableOfContentOperation.EDIT_ASSET -> {
                // Request code 101 is the one onActivityResult checks.
                startActivityForResult(buildAddAssetIntent(assetContent), 101)
            }

            TableOfContentOperation.FIND_ASSET -> {
                startActivity(Intent(this, FindMyDeviceActivity::class.java).apply {
                    putExtra("avs_asset", assetContent)
                    putExtra("selected_asset_marker", marker)
                    putExtra("selected_operation", selectedOperation)
                })
            }

            TableOfContentOperation.EVENT_VIEWER -> {
                startActivity(Intent(this, EventListActivity::class.java).apply {
                    putExtra("avs_asset", assetContent)
                    putExtra("selected_operation", selectedOperation)
                })
            }

            TableOfContentOperation.TROUBLESHOOT_DEVICE -> {
                startActivity(Intent(this, ConfirmAssetActivity::class.java).apply {
                    putExtra("avs_asset", assetContent)
                    putExtra("selected_asset_color", color)
                    putExtra("selected_operation", selectedOperation)
                    putExtra("screenToFollow", 1)
                })
            }

            else -> {
            }
        }
        searchView?.clearFocus()

        Analytics.logEventWithData("SELECT_ASSET", "assetId", assetContent?.id ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful edit also closes this list.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            finish()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun buildAddAssetIntent(assetContent: AssetContent?): Intent {
        val intent = Intent(this, AddAssetActivity::class.java)

        if (assetContent != null) {
            // The asset extra is added only for a non-null asset; the operation extra always is.
            intent.putExtra("avs_asset", assetContent)
        }

        intent.putExtra("selected_operation", selectedOperation)

        return intent
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let { data ->
            if (data.extras != null) {
                // Only a true "reset_data" extra acts: the loading dialog shows and, two seconds
                // later on the Timer's thread, the current query reloads as a replacement.
                if (data.extras!!.getBoolean("reset_data", false)) {
                    showLoading(true)
                    if (timer == null) {
                        timer = Timer()
                    }

                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            shouldClear = true
                            viewModel.searchAssets(searchText)
                        }
                    }, 2 * 1000L)
                }
            }
        }
    }
}
