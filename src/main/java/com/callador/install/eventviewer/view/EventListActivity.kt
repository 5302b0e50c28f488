/*
 * Shows the events of one asset for one chosen day, narrowed by selected event categories, and
 * loads further pages as the user scrolls. onCreate reads the asset from the intent, selects
 * today, registers observers on EventsViewModel and requests the first page. Results come back
 * through eventsLiveData into handleEventList, and failures come back through failureLiveData into
 * showUnspecifiedError. The shared flag shouldReset is stored by each fetchEvents call and decides
 * whether the next result replaces the list or is appended to it. Filter changes, date picks,
 * swipe-to-refresh and error retries all reload the day from the start, with shouldReset set to
 * true.
 */
package com.callador.install.eventviewer.view

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.livedata.observe.observe
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.atiinstall.R
import com.callador.install.ResourceIds
import com.callador.install.base.BaseActivity
import com.callador.install.analytics.Analytics
import com.callador.install.model.base.BaseState
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.font.DateFormatter
import com.callador.install.font.ErrorMapper
import com.callador.install.databinding.EventListBinding
import com.callador.install.eventviewer.model.CalendarModel
import com.callador.install.eventfilter.EventListAdapter
import com.callador.install.event.display.EventFormatter
import com.callador.install.events.EventsViewModel
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.model.AssetContent
import com.callador.install.model.fleet.Content
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

@Instrumented
class EventListActivity : BaseActivity() {
    // ViewModel and model
    private val viewModel by viewModel<EventsViewModel>()
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Maps each filter key to its selected values; linkedMapOf yields a LinkedHashMap, which is a
     * HashMap, so it fits the declared type, and it keeps insertion order until the map is
     * replaced.
     */
    private var selectedFilters: HashMap<String, ArrayList<String>> = linkedMapOf()
    /**
     * Assigned in initialize before the first fetchEvents call, which reads its startDate and
     * endDate with !!.
     */
    private lateinit var selectedDate: CalendarModel
    private var datePickerDialog: DatePickerDialog? = null

    // local variables
    lateinit var binding: EventListBinding
    /**
     * Assigned only when the avs_asset extra is present; initialize casts it right afterwards in
     * every case.
     */
    private lateinit var avsAsset: BaseState
    private var progressDialog: BaseDialogFragment? = null
    private var listAdapter: EventListAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var selectedOperation: TableOfContentOperation? = null
    private var serialNumber: String = ""
    private var vin: String = ""
    private var assetId: String = ""
    private var assetName: String = ""
    /**
     * Set by fetchEvents and cleared once a result has been applied as a fresh list, so paging
     * results that follow are appended.
     */
    private var shouldReset = false
    private var filterFragment: HorizontalFilterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initialize, which writes to its views and attaches
        // listeners.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_event_list)
        initialize()
        // Observers are registered inside initialize, so the first page's result cannot arrive
        // before handleEventList is listening.
        setLoading(true)
        fetchEvents()
    }

    /**************************************************************************************************
     *
     * Action Bar functionality
     *
     */
    // inflate the options menu of the activity
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps items from being added twice if the menu is created again.
        menu?.clear()
        menuInflater.inflate(R.menu.event_list_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // handle when actionbar items are pressed
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.actionFilter -> openFilters()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        Analytics.trackPageView("SCREEN_EVENT_LIST")
    }

    /**
     * Public entry that applies a new filter map. It goes through the same clean, show and reload
     * steps as the filter screen result, but it does not push the map back into filterFragment.
     */
    fun setFilters(filters: HashMap<String, ArrayList<String>>) {
        selectedFilters = filters
        cleanFilters()
        updateFilterVisibility()
        setLoading(true)
        fetchEvents(shouldReset = true)
    }

    /**************************************************************************************************
     *
     * Data fetch functionality
     *
     */

    private fun setupFilterFragment() {
        // The guard makes sure the horizontal filter fragment is added to its container only once.
        // The fragment is tagged with its class name.
        if (filterFragment == null) {
            filterFragment = HorizontalFilterFragment.newInstance(selectedFilters).also {
                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fragmentEventFilter, it, HorizontalFilterFragment::class.java.name)
                        .commit()
            }
        }
        updateFilterVisibility()
    }

    /**
     * Category keys are ignored: each selected value is expanded into its event types by
     * EventFormatter, and the types are joined in map order without removing duplicates. An empty
     * map gives an empty list.
     */
    private fun createFilterList(): ArrayList<String> {
        val filterList = ArrayList<String>()
        if (selectedFilters.isNotEmpty()) {
            for ((key, values) in selectedFilters.entries) {
                for (index in 0 until values.size) {
                    filterList.addAll(EventFormatter.getTypesForCategory(values[index], this))
                }
            }
        }
        return filterList
    }

    /**
     * The launcher is registered in a property initializer, so registration happens during
     * construction, before the activity is started, as the Activity Result API requires.
     */
    private val filterLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                selectedFilters = result.data?.getSerializableExtra("BUNDLE_SELECTED_FILTER_LIST") as HashMap<String, ArrayList<String>>
                cleanFilters()
                setLoading(true)
                fetchEvents(shouldReset = true)
                updateFilterVisibility()
                // filterFragment was created by setupFilterFragment during onCreate, so it is set
                // by the time a result can arrive.
                filterFragment!!.setFilters(selectedFilters)
            }
        }

    private fun fetchEvents(shouldReset: Boolean = false) {
        // The flag is stored before the request so that handleEventList knows whether this
        // response starts a new list.
        this.shouldReset = shouldReset
        viewModel.loadEvents(
                assetId,
                selectedDate.startDate!!,
                selectedDate.endDate!!,
                typeList = createFilterList()
        )
    }

    /**************************************************************************************************
     *
     * Screen initialization and navigation
     *
     */

    private fun initialize() {
        progressDialog = BaseDialogFragment()
        selectedDate = CalendarModel().apply {
            this.isTodaysDateSelected = true
            this.endDate = DateFormatter.endOfTodayFormatted()
            this.startDate = DateFormatter.startOfTodayFormatted()
            this.date = Calendar.getInstance().time.toString()
            this.isSelected = true
        }
        // The extras are checked for the key first, so a missing extra leaves avsAsset unassigned
        // rather than throwing on the cast here.
        if (intent.extras?.containsKey("avs_asset") == true) {
            avsAsset = intent.extras?.get("avs_asset") as BaseState
        }
        // Both branches read avsAsset, so the avs_asset extra must have been present. A non-zero
        // accountType() means the asset is read as Content, and zero means AssetContent.
        if (accountType() != 0) {
            serialNumber = (avsAsset as Content).deviceSerialNumber ?: ""
            assetId = (avsAsset as Content).id ?: ""
            assetName = (avsAsset as Content).name ?: ""
            vin = (avsAsset as Content).vin ?: ""
        }
        else {
            // Asset
            serialNumber = (avsAsset as AssetContent).device.serialNumber
            assetId = (avsAsset as AssetContent).id
            assetName = (avsAsset as AssetContent).name
            vin = (avsAsset as AssetContent).vin
        }
        // The selected operation is optional; when the extra is absent, selectedOperation stays
        // null.
        if (intent != null && intent.hasExtra("selected_operation")) {
            selectedOperation = intent.getSerializableExtra("selected_operation") as TableOfContentOperation
        }
        // The label is computed from today's CalendarModel set above.
        binding.dateText.text = selectedDate.run { DateFormatter.relativeDateLabel(this) }
        setupToolbar()

        observe(viewModel.eventsLiveData, ::handleEventList)
        observe(viewModel.failureLiveData, ::showUnspecifiedError)

        layoutManager = LinearLayoutManager(this)
        binding.eventList.layoutManager = layoutManager
        binding.eventList.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            // With an empty list, both the last visible position and itemCount - 1 are -1, so this
            // returns true. hasMoreEvents then returns false, which keeps listAdapter!! from being
            // reached.
            private fun isLastItemVisible(): Boolean {
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
                return (lastVisibleItemPosition == totalItemCount - 1)
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                AppUtils.hideKeyboard(this@EventListActivity)
                if (isLastItemVisible() && hasMoreEvents()) {
                    // Passes how many events are already loaded. For example, with 20 loaded and a
                    // total of 57, this asks for more starting after those 20.
                    viewModel.reloadEvents(listAdapter!!.getEvents().content.size)
                    setLoading(true)
                }
            }
        })
        binding.swipeRefresh.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                binding.swipeRefresh.isRefreshing = true
                // Swipe refresh shows its own spinner instead of the progress dialog, and it
                // always reloads the day from the start.
                binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this@EventListActivity, R.color.colorPrimary), ContextCompat.getColor(this@EventListActivity, R.color.kahu_blue))
                fetchEvents(shouldReset = true)
            }
        })
        binding.dateLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePicker()
                Analytics.logEvent("TAP_EVENT_CALENDAR")
            }
        })
        setupFilterFragment()
    }

    private fun buildSubtitle(): String {
        if (serialNumber.isEmpty() && vin.isEmpty()) {
            return "--"
        }

        if (serialNumber.isEmpty()) {
            return vin
        }

        if (vin.isEmpty()) {
            return serialNumber
        }

        return "$serialNumber / $vin"
    }

    private fun handleEventList(eventsList: EventsCollection?) {
        // The list is made visible first, and it may be hidden again below when the result is
        // empty.
        setListVisible(true)
        binding.statusText.visibility = View.VISIBLE
        setLoading(false)
        binding.swipeRefresh.isRefreshing = false

        // A non-empty page either goes to the existing adapter or creates the first adapter.
        if (eventsList != null && eventsList.content.isNotEmpty()) {
            binding.eventList.visibility = View.VISIBLE
            if (listAdapter != null) {
                updateEventList(eventsList)
            }
            else {
                // A new adapter already holds only this result, so a pending reset is consumed
                // here.
                shouldReset = false
                listAdapter = EventListAdapter(eventsList).also {
                    binding.eventList.adapter = it
                    it.notifyDataSetChanged()
                    updateStatus(eventsList.total, eventsList.count)
                }
            }
        }
        else if (shouldReset || isListEmpty()) {
            this.shouldReset = false
            binding.statusText.text = getString(R.string.no_event_error)
            binding.eventList.visibility = View.GONE
        }

        // log analytics for data recovered
        val props = hashMapOf<String, Any>(
                "count" to (eventsList?.count ?: 0),
                "total" to (eventsList?.total ?: 0),
                "selectedDate" to DateFormatter.formatCalendarDate(selectedDate),
                "selectedFilters" to createFilterList().toString(),
                "assetId" to assetId
        )
        // Logged after every delivered result, including empty or null ones, in which case count
        // and total are 0.
        Analytics.logEventWithProperties("GET_EVENTS_SUCCESS", props)
    }

    private fun updateEventList(eventsList: EventsCollection) {
        listAdapter?.apply {
            // Reset replaces the adapter's collection and scrolls to the top. Otherwise the page
            // is appended in place, and count and total are taken from the latest response.
            when (shouldReset) {
                true -> {
                    shouldReset = false
                    this.setEvents(eventsList)
                    binding.eventList.scrollToPosition(0)
                    this.notifyDataSetChanged()
                    updateStatus(eventsList.total, eventsList.count)
                }
                false -> {
                    val startCount = this.getEvents().content.size
                    this.getEvents().content.addAll(eventsList.content)
                    this.getEvents().count = eventsList.count
                    this.getEvents().total = eventsList.total
                    // The status uses the accumulated size. For example, 20 loaded plus 20 new of
                    // 57 shows 40 of 57.
                    updateStatus(eventsList.total, this.getEvents().content.size)
                    this.notifyItemRangeInserted(startCount, eventsList.count)
                }
            }
        }
    }

    /**
     * More events exist while the total from the latest response exceeds the rows held. For
     * example, 40 of 57 gives true, and 57 of 57 gives false.
     */
    private fun hasMoreEvents(): Boolean {
        if (listAdapter?.getEvents() != null) {
            val totalEvents = listAdapter!!.getEvents().total
            if (totalEvents > listAdapter!!.getEvents().content.size) {
                return true
            }
        }

        return false
    }

    /**
     * Returns true when the adapter holds no rows or when no adapter exists yet.
     */
    private fun isListEmpty(): Boolean {
        if (listAdapter?.getEvents() != null) {
            if (listAdapter!!.getEvents().content.isEmpty()) {
                return true
            }
        }

        // No adapter yet means nothing is listed, so an empty first load counts as empty too.
        return listAdapter == null
    }

    private fun handleCalendarSelected(calendarModel: CalendarModel) {
        // The date picker always marks its model as selected, so picks made there always reload.
        if (calendarModel.isCalendarSelected()) {
            binding.dateText.text = DateFormatter.relativeDateLabel(calendarModel)
            setLoading(true)
            fetchEvents(shouldReset = true)
        }
    }

    /*
     *
     * Data filtering through the activity
     *
     */
    private fun openFilters() {
        val intent = Intent(this, EventFilterActivity::class.java)
        // The current filters are passed in so that the filter screen starts from them. The result
        // comes back under the same key in filterLauncher.
        intent.putExtra("BUNDLE_SELECTED_FILTER_LIST", selectedFilters)
        filterLauncher.launch(intent)
    }

    private fun cleanFilters() {
        // remove filters with empty values
        selectedFilters.entries.removeIf { entry -> entry.value.isEmpty() }

        // sort selected values
        selectedFilters.forEach { (_, value) ->
            value.sort()
        }
    }

    /*
    *
    * Util functions
    *
     */
    private fun setListVisible(visible: Boolean) {
        binding.eventList.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setLoading(shouldShow: Boolean) {
        if (shouldShow) {
            // progressDialog is created at the start of initialize, before onCreate first calls
            // this.
            progressDialog?.showProgress(this, getString(R.string.loading))
        }
        else {
            progressDialog?.dismissProgress()
        }
    }

    private fun setupToolbar() {
        // The title and subtitle views are looked up inside the included toolbar layout through
        // ResourceIds.
        val toolbarTitle = binding.toolbar.toolbar.findViewById<AppCompatTextView>(ResourceIds.toolbarTitle)
        toolbarTitle.text = assetName
        val toolbarSubTitle = binding.toolbar.toolbar.findViewById<AppCompatTextView>(ResourceIds.toolbarSubTitle)
        toolbarSubTitle.text = buildSubtitle()
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        binding.toolbar.toolbar.setNavigationIcon(R.drawable.ic_back_arrow_black)
    }

    private fun showDatePicker() {
        // A fresh Calendar on each opening makes the bounds below follow the current day.
        calendar = Calendar.getInstance()

        // don't do anything if we are already finishing the activity
        if (isFinishing) {
            return
        }

        // Create the dialog only once instead of every time the icon is clicked
        if (datePickerDialog == null) {
            // The dialog is reused, so its initial date is the day it was first created. Later
            // openings keep the last position the user left in the picker.
            datePickerDialog = DatePickerDialog(
                    this,
                    R.style.DatePickerTheme,
                    DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                        val selectedCalendar = Calendar.getInstance()
                        selectedCalendar.set(Calendar.MONTH, month)
                        selectedCalendar.set(Calendar.YEAR, year)
                        selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val mSelectedDate = selectedCalendar.time

                        // process selected date
                        val calendarModel = CalendarModel().apply {
                            this.date = mSelectedDate.toString()
                            this.title = DateFormatter.formatWith("EEEE, MMMM dd, yyyy", mSelectedDate.time)
                            // Keeps the first letter of the short weekday name, for example "M"
                            // from "Mon".
                            this.identifier = DateFormatter.formatWith("EEE", mSelectedDate.time).substring(startIndex = 0, endIndex = 1)
                            this.day = DateFormatter.formatWith("dd", mSelectedDate.time)
                            this.timeInMillis = mSelectedDate.time
                            this.startDate = DateFormatter.formatMillis("yyyy-MM-dd'T'HH:mm:ss.SSS+0000", DateFormatter.startOfDay(mSelectedDate).time)
                            this.endDate = DateFormatter.formatMillis("yyyy-MM-dd'T'HH:mm:ss.SSS+0000", DateFormatter.endOfDay(mSelectedDate).time)
                            // This flag is taken from isAfterStartOfToday for the picked date.
                            this.isTodaysDateSelected = DateFormatter.isAfterStartOfToday(mSelectedDate)
                            this.setCalendarSelected(true)
                        }

                        // The picked day becomes the range for fetchEvents and for analytics
                        // before the reload starts.
                        selectedDate = calendarModel
                        handleCalendarSelected(calendarModel)
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
        }

        // Each field is set to its maximum, so the last selectable moment is the end of today.
        calendar[Calendar.HOUR_OF_DAY] = calendar.getMaximum(Calendar.HOUR_OF_DAY)
        calendar[Calendar.MINUTE] = calendar.getMaximum(Calendar.MINUTE)
        calendar[Calendar.SECOND] = calendar.getMaximum(Calendar.SECOND)
        calendar[Calendar.MILLISECOND] = calendar.getMaximum(Calendar.MILLISECOND)
        datePickerDialog?.datePicker?.setMaxDate(calendar.timeInMillis)

        // set the minimum date to 31 days before today
        calendar[Calendar.HOUR_OF_DAY] = calendar.getMinimum(Calendar.HOUR_OF_DAY)
        calendar[Calendar.MINUTE] = calendar.getMinimum(Calendar.MINUTE)
        calendar[Calendar.SECOND] = calendar.getMinimum(Calendar.SECOND)
        calendar[Calendar.MILLISECOND] = calendar.getMinimum(Calendar.MILLISECOND)
        calendar.add(Calendar.DAY_OF_YEAR, -31)
        datePickerDialog?.datePicker?.setMinDate(calendar.timeInMillis)

        datePickerDialog?.show()
    }

    private fun showUnspecifiedError(failure: Failure?) {
        // A retry loads the day again from its first page and replaces the list, so a failed
        // page is not followed by the first page appended again.
        AppUtils.makeErrorSnackbar(binding.root,failure, listener = {
            setLoading(true)
            fetchEvents(shouldReset = true)
        })
        // Both loading indicators are cleared whichever request failed: the first page, a later
        // page or a refresh.
        setLoading(false)
        binding.swipeRefresh.isRefreshing = false

        // The failure is logged only when one was delivered. The error body is serialized with
        // Gson next to the same date, filter and asset fields that success logging uses.
        if (failure != null) {
            // log analytics for the failed request
            val props = hashMapOf<String, Any>(
                    "errorBody" to Gson().toJson(ErrorMapper.toErrorBody(failure)),
                    "selectedDate" to DateFormatter.formatCalendarDate(selectedDate),
                    "selectedFilters" to createFilterList().toString(),
                    "assetId" to assetId
            )
            Analytics.logErrorWithProperties("GET_EVENTS_FAIL", props)
        }
    }

    /**
     * The filter container is shown only while at least one category remains after cleaning.
     */
    private fun updateFilterVisibility() {
        if (selectedFilters.isEmpty()) {
            binding.filterContainer.visibility = View.GONE
        }
        else {
            binding.filterContainer.visibility = View.VISIBLE
        }
    }

    private fun updateStatus(total: Int, count: Int) {
        val status = getString(R.string.asset_list_status)
        // The format string takes the shown count first and the total second.
        binding.statusText.text = String.format(status, count, total)
    }
}
