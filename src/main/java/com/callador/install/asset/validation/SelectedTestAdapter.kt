/*
 * Shows one card per selected sensor test and redraws each card from its test's state. Callers
 * move a test through its states with the mark methods; each one finds the item by sensor type,
 * changes it in place in testItemList and refreshes the whole list. On each bind, the holder first
 * sets the title, icon and error text from the item, then sets the views for its state.
 * testItemList is the only state shared between the adapter and its holders, and each mark call
 * needs an item of the given type to be in it already.
 */
package com.callador.install.asset.validation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.ResourceIds
import com.callador.install.test.model.SensorType
import com.callador.install.font.SnackbarHelper
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.ati.model.SelectedTestItem
import com.callador.install.installations.ati.model.TestInfo

/**
 * testItemList is a public, mutable list that is read at bind time. A caller that changes it
 * directly must also call a notify method before the rows update.
 */
class SelectedTestAdapter(private val mContext: Context, val testItemList: ArrayList<SelectedTestItem>) : RecyclerView.Adapter<SelectedTestAdapter.ItemViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed so
        // the layout's own layout params are applied.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_validation, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun getItemCount() = testItemList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(position)
    }

    fun markTestFailed(testType: SensorType, failure: ApiResult?) {
        // filter(...)[0] throws IndexOutOfBoundsException when no item has this sensor type. When
        // several items do, only the first one changes. A null failure is allowed; bindResult then
        // shows the sensor's default error text.
        val testItem = testItemList.filter { item -> item.testType == testType }[0]
        testItem.testState = TestInfo.TestState.TEST_FAILED
        testItem.failure = failure
        // This rebinds every visible row, not just the changed one.
        notifyDataSetChanged()
    }

    fun markTestPassed(testType: SensorType) {
        // Lookup and refresh work as in markTestFailed. Any stored failure is kept, but it isn't
        // shown because the passed state hides the error layout.
        val testItem = testItemList.filter { item -> item.testType == testType }[0]
        testItem.testState = TestInfo.TestState.TEST_PASSED
        notifyDataSetChanged()
    }

    fun markTestStarted(testType: SensorType) {
        // Any earlier failure is kept on the item. It stays hidden while the row is in the started
        // state.
        val testItem = testItemList.filter { item -> item.testType == testType }[0]
        testItem.testState = TestInfo.TestState.TEST_STARTED
        notifyDataSetChanged()
    }

    /**
     * An inner class, so it can read testItemList and mContext from the adapter.
     */
    inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View = v

        /**
         * Rows are recycled, so every branch below sets the wheel, icon and error-layout
         * visibility, the card elevation and the icon's isSelected again. A branch that skipped
         * one would keep the value from the row last bound to this view.
         */
        fun bind(position: Int) {
            bindResult(testItemList[position])
            // The same image tells states apart through the icon's flags. Unstarted is
            // selected=false, activated=false. Passed is selected=true, activated=false. Failed
            // and abandoned are selected=false, activated=true.
            when(testItemList[position].testState) {
                TestInfo.TestState.TEST_UNSTARTED -> {
                    val loadingWheel = view.findViewById<ProgressBar>(ResourceIds.progressBarTest)
                    loadingWheel.visibility = View.GONE
                    val indicatorIcon = view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    indicatorIcon.visibility = View.VISIBLE
                    val cardView = view.findViewById<CardView>(ResourceIds.cvItem)
                    // Unstarted and finished states use the flat card. Only started and unmatched
                    // states raise it.
                    cardView.cardElevation = mContext.resources.getDimension(R.dimen.validation_card_without_elevation)
                    val errorLayout = view.findViewById<LinearLayout>(ResourceIds.llError)
                    errorLayout.visibility = View.GONE
                    indicatorIcon.isSelected = false
                    indicatorIcon.isActivated = false
                }
                TestInfo.TestState.TEST_STARTED -> {
                    // While the test runs, the loading wheel takes the icon's place.
                    val indicatorIcon = view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    indicatorIcon.visibility = View.GONE
                    val loadingWheel = view.findViewById<ProgressBar>(ResourceIds.progressBarTest)
                    loadingWheel.visibility = View.VISIBLE
                    val cardView = view.findViewById<CardView>(ResourceIds.cvItem)
                    cardView.cardElevation = mContext.resources.getDimension(R.dimen.validation_card_with_elevation)
                    val errorLayout = view.findViewById<LinearLayout>(ResourceIds.llError)
                    errorLayout.visibility = View.GONE
                    // isActivated is not set in this branch, so it keeps whatever value the
                    // recycled view last had.
                    indicatorIcon.isSelected = true
                }
                TestInfo.TestState.TEST_PASSED -> {
                    val loadingWheel = view.findViewById<ProgressBar>(ResourceIds.progressBarTest)
                    loadingWheel.visibility = View.GONE
                    val indicatorIcon = view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    indicatorIcon.visibility = View.VISIBLE
                    val errorLayout = view.findViewById<LinearLayout>(ResourceIds.llError)
                    errorLayout.visibility = View.GONE
                    val cardView = view.findViewById<CardView>(ResourceIds.cvItem)
                    cardView.cardElevation = mContext.resources.getDimension(R.dimen.validation_card_without_elevation)
                    indicatorIcon.isActivated = false
                    indicatorIcon.isSelected = true
                }
                // Failed is the only state that shows the error layout, whose text bindResult has
                // already set.
                TestInfo.TestState.TEST_FAILED -> {
                    val loadingWheel = view.findViewById<ProgressBar>(ResourceIds.progressBarTest)
                    loadingWheel.visibility = View.GONE
                    val indicatorIcon = view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    indicatorIcon.visibility = View.VISIBLE
                    val errorLayout = view.findViewById<LinearLayout>(ResourceIds.llError)
                    errorLayout.visibility = View.VISIBLE
                    val cardView = view.findViewById<CardView>(ResourceIds.cvItem)
                    cardView.cardElevation = mContext.resources.getDimension(R.dimen.validation_card_without_elevation)
                    indicatorIcon.isSelected = false
                    indicatorIcon.isActivated = true
                }
                // Abandoned sets the same icon flags as failed but keeps the error layout hidden.
                TestInfo.TestState.TEST_ABANDONED -> {
                    val loadingWheel = view.findViewById<ProgressBar>(ResourceIds.progressBarTest)
                    loadingWheel.visibility = View.GONE
                    val indicatorIcon = view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    indicatorIcon.visibility = View.VISIBLE
                    val errorLayout = view.findViewById<LinearLayout>(ResourceIds.llError)
                    errorLayout.visibility = View.GONE
                    val cardView = view.findViewById<CardView>(ResourceIds.cvItem)
                    cardView.cardElevation = mContext.resources.getDimension(R.dimen.validation_card_without_elevation)
                    indicatorIcon.isSelected = false
                    indicatorIcon.isActivated = true
                }
                else -> {
                    // Any other state is drawn the same way as started.
                    val indicatorIcon = view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    indicatorIcon.visibility = View.GONE
                    val loadingWheel = view.findViewById<ProgressBar>(ResourceIds.progressBarTest)
                    loadingWheel.visibility = View.VISIBLE
                    val cardView = view.findViewById<CardView>(ResourceIds.cvItem)
                    cardView.cardElevation = mContext.resources.getDimension(R.dimen.validation_card_with_elevation)
                    val errorLayout = view.findViewById<LinearLayout>(ResourceIds.llError)
                    errorLayout.visibility = View.GONE
                    indicatorIcon.isSelected = true
                }
            }
        }

        /**
         * Runs before the state branch on every bind, so the error text is always current even
         * while the error layout is hidden.
         */
        private fun bindResult(item: SelectedTestItem) {
            val testTitle = view.findViewById<TextView>(ResourceIds.tvItem)
            testTitle.text = item.testType.label

            // A null result here selects the sensor's default error string in the branches below.
            val error = SnackbarHelper.getErrorMessage(item.failure, mContext)

            // Show the failure's own message when there is one, else the sensor's default error text
            when(item.testType) {
                // Sensor types with no branch get no icon or error text set. A recycled row then
                // keeps the previous row's image and message.
                SensorType.CARGO -> {
                    view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).setImageResource(R.drawable.cargo_sensor_selected_test_cell)
                    if(error != null) {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = error
                    } else {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = mContext.getString(R.string.cargo_test_error)
                    }
                }
                SensorType.DOOR -> {
                    view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).setImageResource(R.drawable.door_sensor_selected_test_cell)
                    if(error != null) {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = error
                    } else {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = mContext.getString(R.string.door_test_error)
                    }
                }
                SensorType.ATIS -> {
                    view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).setImageResource(R.drawable.atis_sensor_selected_test_cell)
                    if(error != null) {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = error
                    } else {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = mContext.getString(R.string.atis_test_error)
                    }
                }
                SensorType.TPMS -> {
                    view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).setImageResource(R.drawable.tpms_sensor_selected_test_cell)
                    if(error != null) {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = error
                    } else {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = mContext.getString(R.string.tpms_test_error)
                    }
                }
                SensorType.TEMP -> {
                    view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).setImageResource(R.drawable.temp_sensor_selected_test_cell)
                    if(error != null) {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = error
                    } else {
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = mContext.getString(R.string.temp_test_error)
                    }
                }
                else -> {}
            }
        }
    }

}
