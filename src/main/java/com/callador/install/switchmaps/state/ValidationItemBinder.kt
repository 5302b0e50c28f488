/*
 * Supplies the order of the validation checks and draws each check's row. The order runs COMM,
 * GPS, IGNITION, then COMPLETED. bindView first fills the row's title, icon and error text from
 * the check type, then sets the progress bar, icon flags, card elevation and error block from the
 * test state. Each branch changes only the widgets it names, so any property a branch skips keeps
 * the value left on that view by an earlier bind.
 */
package com.callador.install.switchmaps.state

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.callador.atiinstall.R
import com.callador.install.ResourceIds
import com.callador.install.font.SnackbarHelper
import com.callador.install.installations.ati.model.TestInfo
import com.callador.install.installations.ati.model.ValidationTestItem
import com.callador.install.asset2.ValidationRenderer
import com.callador.install.test.model.InstallationCheck

import java.util.ArrayList

/**
 * Has no fields; every method works only from its arguments, so one instance can serve any number
 * of rows.
 */
class ValidationItemBinder : ValidationRenderer {

    /**
     * These entries match the steps getNextType walks before COMPLETED, in the same order.
     */
    override fun getValidationTypes(): Array<InstallationCheck> {
        return arrayOf(
            InstallationCheck.COMM,
            InstallationCheck.GPS,
            InstallationCheck.IGNITION
        )
    }

    /**
     * Any check outside the three listed, COMPLETED included, maps to COMPLETED, so repeated calls
     * stop there instead of cycling.
     */
    override fun getNextType(validationType: InstallationCheck): InstallationCheck {
        return when (validationType) {
            InstallationCheck.COMM -> InstallationCheck.GPS
            InstallationCheck.GPS -> InstallationCheck.IGNITION
            InstallationCheck.IGNITION -> InstallationCheck.COMPLETED
            else -> InstallationCheck.COMPLETED
        }
    }

    /**
     * Starting here and calling getNextType repeatedly visits all three checks before reaching
     * COMPLETED.
     */
    override fun getFirstType() = InstallationCheck.COMM

    /**
     * position must be a valid index into testItemList, or the lookup throws
     * IndexOutOfBoundsException. The header is bound for every state, so the error text of the
     * three known checks is filled in even while its block stays hidden.
     */
    override fun bindView(
        view: View,
        position: Int,
        testItemList: ArrayList<ValidationTestItem>
    ) {
        bindItemHeader(
            view,
            testItemList[position]
        )
        val state = testItemList[position].testState
        when (state) {
            // Only this branch and the fallback show the progress bar in place of the icon and use
            // the raised card elevation. isActivated is not touched here, so a row last drawn as
            // TEST_FAILED or TEST_ABANDONED keeps it true.
            TestInfo.TestState.TEST_STARTED -> {
                view.findViewById<ImageView>(ResourceIds.ivIcon)
                    .visibility = View.GONE
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.VISIBLE
                // getDimension returns a pixel value already scaled for the current display, which
                // is the unit cardElevation takes.
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation = view.context.resources.getDimension(
                    R.dimen.validation_card_with_elevation
                )
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).isSelected = true
            }
            // A passed row clears isActivated and sets isSelected; these flags are the icon's
            // drawable states, so how each pair looks is decided by the drawable set in
            // bindItemHeader.
            TestInfo.TestState.TEST_PASSED -> {
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation = view.context.resources.getDimension(
                    R.dimen.validation_card_without_elevation
                )
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).run {
                    isActivated = false
                    isSelected = true
                }
            }
            // TEST_FAILED and TEST_ABANDONED set the same icon flags, so the visible error block is the only
            // thing that tells them apart.
            TestInfo.TestState.TEST_FAILED -> {
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).visibility = View.VISIBLE
                // This is the only branch that makes the error block visible, and it shows the
                // text bindItemHeader put in tvErrorMessage.
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation = view.context.resources.getDimension(
                    R.dimen.validation_card_without_elevation
                )
                view.findViewById<ImageView>(ResourceIds.ivIcon).run {
                    isSelected = false
                    isActivated = true
                }
            }
            TestInfo.TestState.TEST_ABANDONED -> {
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation = view.context.resources.getDimension(
                    R.dimen.validation_card_without_elevation
                )
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).run {
                    isSelected = false
                    isActivated = true
                }
            }
            // This is the only branch that clears both icon flags and the only one that touches
            // tvValidationData; no branch here makes that view visible again.
            TestInfo.TestState.TEST_UNSTARTED -> {
                view.findViewById<ImageView>(ResourceIds.ivIcon)
                    .visibility = View.VISIBLE
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.GONE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation = view.context.resources.getDimension(
                    R.dimen.validation_card_without_elevation
                )
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).isSelected = false
                view.findViewById<ImageView>(ResourceIds.ivIcon).isActivated = false
                view.findViewById<AppCompatTextView>(ResourceIds.tvValidationData).visibility = View.GONE
            }
            else -> {
                // Any other state is drawn like TEST_STARTED, except that isActivated is left as it
                // was.
                view.findViewById<ImageView>(ResourceIds.ivIcon).visibility = View.GONE
                view.findViewById<ProgressBar>(ResourceIds.progressBarTest).visibility = View.VISIBLE
                view.findViewById<CardView>(ResourceIds.cvItem).cardElevation = view.context.resources.getDimension(
                    R.dimen.validation_card_with_elevation
                )
                view.findViewById<LinearLayout>(ResourceIds.llError).visibility = View.GONE
                view.findViewById<ImageView>(ResourceIds.ivIcon).isSelected = true
            }
        }
    }

    /**
     * Fills the parts of a row that depend on the check type rather than on its state.
     */
    private fun bindItemHeader(
        itemView: View,
        test: ValidationTestItem
    ) {
        itemView.findViewById<TextView>(ResourceIds.tvItem).text = test.testTitle.label
        val failure = test.failure
        val context = itemView.context
        // A message derived from the item's failure takes precedence; when it is null, each check
        // type falls back to its own fixed string resource.
        val errorMessage = SnackbarHelper.getErrorMessage(
            failure,
            context
        )
        // Types other than COMM, GPS and IGNITION get neither an icon nor error text, so both keep
        // whatever the view already showed.
        when (test.testTitle) {
            InstallationCheck.COMM -> {
                itemView.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                    .setImageResource(R.drawable.selector_comm_cell)

                if (errorMessage != null) {
                    itemView.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                        errorMessage
                } else {
                    itemView.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                        itemView.context.getString(
                            R.string.ignition_on_validation_error
                        )
                }
            }
            InstallationCheck.GPS -> {
                itemView.findViewById<AppCompatImageView>(ResourceIds.ivIcon).setImageResource(
                    R.drawable.selector_gps
                )
                if (errorMessage != null) {
                        itemView.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                        errorMessage
                    } else {
                        itemView.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                            itemView.context.getString(
                                R.string.fleet_gps_validation_error
                            )
                    }
                }
                InstallationCheck.IGNITION -> {
                    itemView.findViewById<AppCompatImageView>(ResourceIds.ivIcon)
                        .setImageResource(R.drawable.selector_ignition)
                    if (errorMessage != null) {
                            itemView.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                            errorMessage
                    } else {
                            itemView.findViewById<AppCompatTextView>(ResourceIds.tvErrorMessage).text =
                            itemView.context.getString(
                                R.string.ignition_off_validation_error
                            )
                    }
                }
                else -> Unit
            }
        }

}
