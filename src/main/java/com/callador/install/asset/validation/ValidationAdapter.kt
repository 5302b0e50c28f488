/*
 * Lists the installation checks that a ValidationRenderer supplies, one row per check, each
 * starting unstarted. The mark methods find a row by its check and update its state, failure or
 * test data in place, then refresh the list. Drawing each row is left entirely to the renderer,
 * which gets the row view, the position and the shared items list.
 */
package com.callador.install.asset.validation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.asset2.ValidationRenderer
import com.callador.install.test.model.InstallationCheck
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.ati.model.TestInfo
import com.callador.install.installations.ati.model.ValidationTestItem

class ValidationAdapter(private val mContext: Context, val validationHelper: ValidationRenderer) : RecyclerView.Adapter<ValidationAdapter.ValidationViewHolder>() {

    /**
     * Filled once in init. The row order follows getValidationTypes, and that order is what
     * positions refer to.
     */
    val items = ArrayList<ValidationTestItem>()

    init {
        for (validationType in validationHelper.getValidationTypes()) {
            items.add(ValidationTestItem(validationType, TestInfo.TestState.TEST_UNSTARTED, null))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValidationViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_validation, parent, false)
        return ValidationViewHolder(itemView)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ValidationViewHolder, position: Int) {
        holder.bind(position)
    }

    fun markTestData(validationType: InstallationCheck, testData: String, failureMessage: String?) {
        // Throws IndexOutOfBoundsException if no item has this check, and updates only the first
        // match. The test state is left unchanged.
        val testItem = items.filter { item -> item.testTitle == validationType }[0]
        testItem.testData = testData
        testItem.failureMessage = failureMessage
        notifyDataSetChanged()
    }

    fun markTestFailed(validationType: InstallationCheck, failure: ApiResult?) {
        // Lookup and refresh work as in markTestData. The failure may be null.
        val testItem = items.filter { item -> item.testTitle == validationType }[0]
        testItem.testState = TestInfo.TestState.TEST_FAILED
        testItem.failure = failure
        notifyDataSetChanged()
    }

    fun markTestPassed(validationType: InstallationCheck) {
        val testItem = items.filter { item -> item.testTitle == validationType }[0]
        testItem.testState = TestInfo.TestState.TEST_PASSED
        notifyDataSetChanged()
    }

    fun markTestStarted(validationType: InstallationCheck) {
        val testItem = items.filter { item -> item.testTitle == validationType }[0]
        testItem.testState = TestInfo.TestState.TEST_STARTED
        notifyDataSetChanged()
    }

    inner class ValidationViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View = v

        fun bind(position: Int) {
            // Passes the whole list so the renderer can read items[position] and any other rows it
            // needs.
            validationHelper.bindView(view, position, items)
        }
    }

}
