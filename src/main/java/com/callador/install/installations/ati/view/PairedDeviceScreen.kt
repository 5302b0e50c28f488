/*
 * The fragment is driven through three calls: loadAsset gives it the asset, onStepOpened advances
 * the step, and resetStep returns it to the start. A check sets checking and asks
 * TamperEventsViewModel for events, and the observers of its events and state LiveData settle it;
 * only the first answer while checking counts. The result is kept in the view model's
 * validationState and the in-flight flag in checking, and showState draws the row from both. The
 * host reaches back only through the StepperCallback found in onAttach.
 */
package com.callador.install.installations.ati.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.livedata.observe.observe
import com.callador.atiinstall.R
import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.TestItemBindingBase
import com.callador.install.events.viewmodel.TamperEventsViewModel
import com.callador.install.font.DateFormatter
import com.callador.install.font.SnackbarHelper
import com.callador.install.installations.ati.model.EventsCollection

/**
 * Step 3 of the ATI installation: the tamper check. The step's button looks for TAMPER events of
 * the asset in the last tamperDetectionTimeDelta minutes: any event passes and ends the
 * installation; none, or a failed request, fails the check, is logged through the activity, and
 * the button checks again.
 */
class PairedDeviceScreen : Fragment() {

    companion object {
        private const val KEY_STEP_NUMBER = "step_number"

        fun newInstance(stepNumber: Int): PairedDeviceScreen {
            val fragment = PairedDeviceScreen()
            val args = Bundle()
            args.putInt(KEY_STEP_NUMBER, stepNumber)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: TestItemBindingBase
    /**
     * Built on first access, which can be loadAsset or resetStep before any view exists.
     */
    private val viewModel: TamperEventsViewModel by lazy { PairedDeviceViewModelResolver(this, null, null).invoke() }
    /**
     * Null before onAttach, after onDetach, or when the host is not a StepperCallback, and then
     * every stepper call is skipped.
     */
    private var stepper: StepperCallback? = null
    private var stepNumber = 3
    private var assetId: String = ""
    /**
     * True from the request until its first answer; answers that come while it is false are
     * dropped, and presses while it is true do nothing.
     */
    private var checking = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        stepper = context as? StepperCallback
    }

    override fun onDetach() {
        super.onDetach()
        stepper = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments and a missing key both give 3.
        stepNumber = arguments?.getInt(KEY_STEP_NUMBER, 3) ?: 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_temper_check, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.itemText.setText(R.string.tamper_check_title)
        binding.itemIcon.setImageResource(R.drawable.ic_event_motion)
        // Drawn before the observers attach, so a recreated view shows the kept state at once.
        showState()
        // A value delivered while no check is running is ignored by the checking test in the
        // handlers.
        viewLifecycleOwner.observe(viewModel.events, ::handleEvents)
        viewLifecycleOwner.observe(viewModel.state, ::handleFailure)
    }

    fun resetStep() {
        viewModel.validationState = ValidationState.VALIDATION_INITIALISED
        checking = false
        // The state is always reset, but the row is redrawn only when the binding has a view.
        if (view != null) showState()
    }

    /**
     * The asset whose tamper events are checked.
     */
    fun loadAsset(assetId: String) {
        this.assetId = assetId
        viewModel.deviceId = assetId
    }

    /**
     * The first opening prepares the step; the button then runs the check, or completes the
     * step once it passed.
     */
    fun onStepOpened() {
        // Without an asset a press only asks the stepper to prepare the step.
        if (assetId.isEmpty()) {
            stepper?.prepareStep(stepNumber)
            return
        }
        if (checking) return
        when (viewModel.validationState) {
            ValidationState.VALIDATION_INITIALISED,
            ValidationState.VALIDATION_FAILED -> {
                // A failed state is put back to initialised so showState hides the error while the
                // spinner shows.
                viewModel.validationState = ValidationState.VALIDATION_INITIALISED
                checking = true
                stepper?.markStepUncompleted(stepNumber)
                // The button stays disabled until an answer; onCheckFailed enables it again.
                stepper?.disableStepButton(stepNumber)
                showState()
                viewModel.fetchEvents(DateFormatter.minutesAgo(AppConfig.tamperDetectionTimeDelta))
            }
            // Once passed, a press completes the step again without a new request.
            ValidationState.VALIDATION_COMPLETE -> stepper?.completeStep(stepNumber)
        }
    }

    private fun handleEvents(events: EventsCollection) {
        if (!checking) return
        checking = false
        // One event or more passes the check; an empty list fails it with no Failure.
        if (events.content.isNotEmpty()) {
            viewModel.validationState = ValidationState.VALIDATION_COMPLETE
            showState()
            stepper?.completeStep(stepNumber)
        } else {
            onCheckFailed(null)
        }
    }

    private fun handleFailure(failure: Failure) {
        if (!checking) return
        checking = false
        onCheckFailed(failure)
    }

    private fun onCheckFailed(failure: Failure?) {
        viewModel.validationState = ValidationState.VALIDATION_FAILED
        // The failure is null when the request succeeded but found no events.
        stepper?.logTamperFailure(failure)
        stepper?.enableStepButton(stepNumber)
        // The failed state is kept even without a view; only the message and row need the binding.
        if (view != null) {
            // When SnackbarHelper gives null, the generic tamper check error text is shown.
            binding.errorMessage.text = SnackbarHelper.getErrorMessage(failure, requireContext())
                ?: getString(R.string.tamper_check_error)
            showState()
        }
    }

    /**
     * The row as the other check rows draw it: a spinner while checking, the icon selected once
     * passed, activated with the error once failed.
     */
    private fun showState() {
        binding.progressBar.visibility = if (checking) View.VISIBLE else View.GONE
        binding.itemIcon.visibility = if (checking) View.GONE else View.VISIBLE
        binding.itemIcon.isSelected = viewModel.validationState == ValidationState.VALIDATION_COMPLETE
        binding.itemIcon.isActivated = viewModel.validationState == ValidationState.VALIDATION_FAILED
        // The error row shows only for a settled failure, never under the spinner.
        binding.errorLayout.visibility =
            if (!checking && viewModel.validationState == ValidationState.VALIDATION_FAILED) View.VISIBLE else View.GONE
        // The card is raised only while the check runs.
        binding.itemCard.cardElevation = resources.getDimension(
            if (checking) R.dimen.validation_card_with_elevation else R.dimen.validation_card_without_elevation
        )
    }
}
