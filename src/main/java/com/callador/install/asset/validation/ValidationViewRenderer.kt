/*
 * Renders the rows of a validation list and fixes the order of its checks: POWER, COMM, GPS, then
 * BATTERY. getFirstType and getNextType walk that fixed sequence. bindView fills one row in two
 * passes. First, bindTestItem sets the title, icon image, optional reading and error text from the
 * check type. Then the test state decides whether the icon or the progress bar shows, the card
 * elevation, the error panel, and the icon's selected and activated flags. Both passes look up
 * view ids on the row passed in, and the renderer keeps no state of its own between calls.
 */
package com.callador.install.asset.validation

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.callador.atiinstall.R
import com.callador.install.ResourceIds
import com.callador.install.asset2.ValidationRenderer
import com.callador.install.test.model.InstallationCheck
import com.callador.install.font.SnackbarHelper
import com.callador.install.installations.ati.model.TestInfo
import com.callador.install.installations.ati.model.ValidationTestItem

/**
 * The class has no fields, so one instance can bind any number of rows; each call's output comes
 * only from the view and item it receives.
 */
class ValidationViewRenderer : ValidationRenderer {

    /**
     * Lists the four checks in the same order getNextType walks them; COMPLETED is not among them.
     */
    override fun getValidationTypes(): Array<InstallationCheck> {
        return arrayOf(
            InstallationCheck.POWER,
            InstallationCheck.COMM,
            InstallationCheck.GPS,
            InstallationCheck.BATTERY
        )
    }

    /**
     * Steps to the check after the given one: GPS gives BATTERY and BATTERY gives COMPLETED, so
     * four calls starting from getFirstType reach COMPLETED. Any other type, COMPLETED included,
     * maps to COMPLETED, so repeated calls settle there.
     */
    override fun getNextType(validationType: InstallationCheck): InstallationCheck =
        when (validationType) {
            InstallationCheck.POWER -> {
                InstallationCheck.COMM
            }
            InstallationCheck.COMM -> {
                InstallationCheck.GPS
            }
            InstallationCheck.GPS -> {
                InstallationCheck.BATTERY
            }
            InstallationCheck.BATTERY -> {
                InstallationCheck.COMPLETED
            }
            else -> InstallationCheck.COMPLETED
        }

    /**
     * Starts the sequence at POWER, the first entry of getValidationTypes.
     */
    override fun getFirstType(): InstallationCheck {
        return InstallationCheck.POWER
    }

    /**
     * position must be a valid index into testItemList, or the list lookup throws. bindTestItem
     * runs first so that the state pass below can override what it set.
     */
    override fun bindView(view: View, position: Int, testItemList: ArrayList<ValidationTestItem>) {
        bindTestItem(view, testItemList[position])
        when (testItemList[position].testState) {
            // bindTestItem shows tv_validation_data only for a row with its own reading, and
            // TEST_UNSTARTED hides it even then. The other states leave it as bindTestItem set it.
            TestInfo.TestState.TEST_UNSTARTED -> {
                // Idle row: the icon is shown with both selected and activated cleared, the card
                // is flat and the error panel is hidden.
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation =
                    view.context.resources.getDimension(R.dimen.validation_card_without_elevation)
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isSelected = false
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isActivated = false
                view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData).visibility = View.GONE
            }

            // Passed: the icon is selected but not activated, the card is flat and the error panel
            // is hidden; any reading stays as bindTestItem left it, in green.
            TestInfo.TestState.TEST_PASSED -> {
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation =
                    view.context.resources.getDimension(R.dimen.validation_card_without_elevation)
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isActivated = false
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isSelected = true
            }

            // Failed is the only state that shows the error panel, whose text bindTestItem has
            // already set; the icon is activated rather than selected.
            TestInfo.TestState.TEST_FAILED -> {
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation =
                    view.context.resources.getDimension(R.dimen.validation_card_without_elevation)
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isSelected = false
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isActivated = true
            }

            // Abandoned sets the icon exactly as a failure does (activated, not selected) but
            // keeps the error panel hidden.
            TestInfo.TestState.TEST_ABANDONED -> {
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation =
                    view.context.resources.getDimension(R.dimen.validation_card_without_elevation)
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isSelected = false
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isActivated = true
            }

            // Running: the progress bar replaces the icon, and the card uses the raised elevation
            // dimension, which only this state and the fallback below use.
            TestInfo.TestState.TEST_STARTED -> {
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).visibility = View.GONE
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation =
                    view.context.resources.getDimension(R.dimen.validation_card_with_elevation)
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isSelected = true
            }

            else -> {
                // Any state not listed above is drawn like TEST_STARTED, with the progress bar and
                // the raised card.
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).visibility = View.GONE
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation =
                    view.context.resources.getDimension(R.dimen.validation_card_with_elevation)
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon).isSelected = true
            }
        }
    }

    /**
     * Fills the type-specific parts of a row; the state-specific parts are set afterwards by
     * bindView.
     */
    private fun bindTestItem(view: View, testItem: ValidationTestItem) {
        view.findViewById<TextView>(ResourceIds.tvItem).text = testItem.testTitle.label
        // Hides the reading first, so a view bound earlier to another row does not keep that row's
        // reading; only POWER and BATTERY turn it back on.
        view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData).visibility = View.GONE
        // May be null, as the fallbacks below expect. It is computed for every row, even a type
        // that ends in the empty else branch.
        val errorMsg = SnackbarHelper.getErrorMessage(testItem.failure, view.context)
        when (testItem.testTitle) {
            InstallationCheck.POWER -> {
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    .setImageResource(R.drawable.selector_power_cell)
                // The data line is filled and shown only when testData is non-blank. It is shown
                // red when the test failed and green in every other state.
                if (testItem.testData.isNotBlank()) {
                    view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData).text =
                        view.context.getString(R.string.battery_validation_step, testItem.testData)
                    view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData)
                        .setTextColor(view.context.getColor(if (testItem.testState == TestInfo.TestState.TEST_FAILED) R.color.red else R.color.green_led))
                }
                when {
                    // Error text precedence for POWER: a non-blank failureMessage wins, then the
                    // mapped errorMsg, then the generic power error. A null or whitespace-only
                    // failureMessage makes the first test false, so a non-null errorMsg is used
                    // instead.
                    testItem.failureMessage?.isNotBlank() == true ->
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                            testItem.failureMessage
                    errorMsg != null ->
                        view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text = errorMsg
                    else -> view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                        view.context.getString(R.string.power_validation_error)
                }
            }
            InstallationCheck.COMM -> {
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    .setImageResource(R.drawable.selector_comm_cell)
                // COMM, GPS and BATTERY rows ignore failureMessage and use the mapped errorMsg, or
                // the per-check default string when it is null.
                view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                    errorMsg ?: view.context.getString(R.string.cellular_validation_error)
            }
            InstallationCheck.GPS -> {
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    .setImageResource(R.drawable.selector_gps)
                // GPS has no reading line, so tv_validation_data stays hidden from the reset
                // above.
                view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                    errorMsg ?: view.context.getString(R.string.gps_validation_error)
            }
            InstallationCheck.BATTERY -> {
                view.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    .setImageResource(R.drawable.selector_relay_cell)
                // Same reading rule as POWER: the line is shown only for non-blank testData, and
                // is red only in TEST_FAILED.
                if (testItem.testData.isNotBlank()) {
                    view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData).text =
                        view.context.getString(R.string.battery_validation_step, testItem.testData)
                    view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData).visibility = View.VISIBLE
                    view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData)
                        .setTextColor(view.context.getColor(if (testItem.testState == TestInfo.TestState.TEST_FAILED) R.color.red else R.color.green_led))
                }
                view.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                    errorMsg ?: view.context.getString(R.string.battery_validation_error)
            }
            else -> {}
        }
    }
}
