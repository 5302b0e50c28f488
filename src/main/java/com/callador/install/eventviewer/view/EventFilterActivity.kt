/*
 * Shows the event filters as an expandable list with every group opened, seeded from the
 * selected-filter map passed in the launching intent. The adapter keeps the selections while the
 * screen is open. On back, from either the system or the toolbar home button, the adapter's
 * current selections are returned as the activity result with RESULT_OK.
 */
package com.callador.install.eventviewer.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import com.callador.atiinstall.R
import com.callador.install.eventfilter.EventFilterAdapter
import com.callador.install.base.BaseActivity
import com.callador.install.analytics.Analytics
import com.callador.install.databinding.EventFilterListBinding

class EventFilterActivity : BaseActivity() {

    private var binding: EventFilterListBinding? = null
    private var filterGroups: Map<String, MutableList<String>>? = HashMap<String, MutableList<String>>()
    private lateinit var eventAdapter: EventFilterAdapter
    private var selectedFilters: HashMap<String, ArrayList<String>> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_event_filter)
        setUpFilterList()
    }

    override fun onStart() {
        super.onStart()
        Analytics.trackPageView("SCREEN_EVENT_FILTER_LIST")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home button goes through the same onBackPressed, so it also returns the
            // selections. Every item is reported as handled.
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    private fun setUpFilterList() {
        // The launching intent must carry this extra, because a missing extra makes the cast to a
        // non-null HashMap throw.
        selectedFilters = intent.extras?.getSerializable("BUNDLE_SELECTED_FILTER_LIST") as HashMap<String, ArrayList<String>>
        setupToolbar(binding?.toolbar?.toolbar, getString(R.string.lbl_filters), true)
        eventAdapter = EventFilterAdapter(this, selectedFilters)
        binding?.eventFilterList?.setAdapter(eventAdapter)
        // Hide the group and child indicator icons
        binding?.eventFilterList?.setGroupIndicator(null)
        binding?.eventFilterList?.setChildIndicator(null)
        expandAllGroups()
    }

    private fun expandAllGroups() {
        // Returns without expanding anything if the binding, list or adapter is null.
        val groupCount = binding?.eventFilterList?.expandableListAdapter?.getGroupCount()
                ?: return
        for (i in 0 until groupCount) {
            binding?.eventFilterList?.expandGroup(i)
        }
    }

    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra("BUNDLE_SELECTED_FILTER_LIST", eventAdapter.getSelectedFilters())
        // The result is set before finish so it is delivered to the caller.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
        super.onBackPressed()
    }


}
