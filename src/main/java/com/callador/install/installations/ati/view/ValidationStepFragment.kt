/*
 * Runs the step's checks one at a time. startCheck builds a fresh checker for each check, the
 * observers set up in onViewCreated feed it the view model's events and failures, and it reports
 * back through onCheckPassed or onCheckFailed. The view model's eventType names the current check
 * and validationState holds the outcome of the run. Together with the row's TEST_STARTED state
 * they make up the isRunning gate, which drops stale LiveData values and late callbacks from
 * earlier checks. lastFailure carries a request failure from an observer to the row that fails.
 * loadAsset has to be called before onStepOpened can start anything.
 */
package com.callador.install.installations.ati.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.livedata.observe.observe
import com.callador.atiinstall.R
import com.callador.install.asset.validation.ValidationAdapter
import com.callador.install.asset.validation.ValidationViewRenderer
import com.callador.install.asset2.ValidationRenderer
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.ValidationListBinding
import com.callador.install.events.viewmodel.EventViewModel
import com.callador.install.gps.validation.BatteryTestStep
import com.callador.install.gps.validation.CellularConnectionTest
import com.callador.install.gps.validation.GpsValidationPresenter
import com.callador.install.gps.validation.PowerValidationStep
import com.callador.install.ignition.IgnitionValidator
import com.callador.install.installations.ati.model.TestInfo
import com.callador.install.switchmaps.state.ValidationItemBinder
import com.callador.install.test.model.InstallationCheck
import com.callador.install.test.model.ProductType
import com.callador.install.test.view.TestStepView

/**
 * Step of the install checks: ATI checks power, cellular, GPS and battery; fleet checks cellular
 * with the ignition on, GPS and the ignition off. The checks run one after the other in the
 * renderer's order, each on the asset's events; a failed check stops the run, and the step's
 * button starts it again from that check.
 */
class ValidationStepFragment : Fragment() {

    companion object {
        private const val KEY_STEP_NUMBER = "step_number"
        private const val KEY_PRODUCT_TYPE = "product_type"
        private const val KEY_DEVICE_TYPE = "device_type"

        /**
         * The device type is not among the arguments; it arrives later through setDeviceType and
         * is kept across recreation in the saved state.
         */
        fun newInstance(stepNumber: Int, productType: ProductType): ValidationStepFragment {
            val fragment = ValidationStepFragment()
            val args = Bundle()
            args.putInt(KEY_STEP_NUMBER, stepNumber)
            args.putSerializable(KEY_PRODUCT_TYPE, productType)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: ValidationListBinding
    private lateinit var adapter: ValidationAdapter
    private lateinit var renderer: ValidationRenderer
    /**
     * Lazy, so it is created on first access, which may come from loadAsset or resetStep as well
     * as from onViewCreated.
     */
    private val viewModel: EventViewModel by lazy { ValidationViewModelResolver(this, null, null).invoke() }
    private var stepper: StepperCallback? = null
    private var stepNumber = 1
    private var productType = ProductType.ATI
    /**
     * Empty means no asset has been given yet; onStepOpened then only asks the activity to prepare
     * the step.
     */
    private var assetId: String = ""
    /**
     * Restored in onCreate from saved state, and passed only to PowerValidationStep; it is null
     * there if setDeviceType was never called.
     */
    private var deviceType: VehicleKit? = null

    /**
     * Each checker is replaced every time its check starts, and the observers forward to whichever
     * instance is current.
     */
    private var powerStep: PowerValidationStep? = null
    private var cellularTest: CellularConnectionTest? = null
    private var gpsPresenter: GpsValidationPresenter? = null
    private var batteryStep: BatteryTestStep? = null
    private var ignitionValidator: IgnitionValidator? = null

    /**
     * The failure of the last request, shown on the row of the check it fails.
     */
    private var lastFailure: Failure? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With as?, a host that does not implement StepperCallback leaves stepper null, and every
        // stepper call is then skipped.
        stepper = context as? StepperCallback
    }

    override fun onDetach() {
        super.onDetach()
        stepper = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            stepNumber = it.getInt(KEY_STEP_NUMBER, 1)
            // A missing or null product type falls back to ATI.
            productType = it.getSerializable(KEY_PRODUCT_TYPE) as ProductType? ?: ProductType.ATI
        }
        deviceType = savedInstanceState?.getSerializable(KEY_DEVICE_TYPE) as VehicleKit?
        renderer = if (productType == ProductType.FLEET) ValidationItemBinder() else ValidationViewRenderer()
        adapter = ValidationAdapter(requireContext(), renderer)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_DEVICE_TYPE, deviceType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_validation_step, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // Each events observer forwards only while its own check runs, so a value that LiveData
        // delivers again to a new view, or one for a check that is already over, never reaches a
        // checker.
        viewLifecycleOwner.observe(viewModel.powerEvents) { events ->
            if (isRunning(InstallationCheck.POWER)) powerStep?.onEventsReceived(events)
        }
        // The power, GPS and battery failure observers rely on the isRunning check inside
        // onApiFailure.
        viewLifecycleOwner.observe(viewModel.powerFailure) { failure ->
            onApiFailure(InstallationCheck.POWER, failure)
        }
        viewLifecycleOwner.observe(viewModel.cellularEvents) { events ->
            if (isRunning(InstallationCheck.COMM)) cellularTest?.onValidationEvents(events)
        }
        // Gated here as well, so the checker hears of the failure only while COMM runs;
        // onApiFailure then stores the failure and fails the row.
        viewLifecycleOwner.observe(viewModel.cellularFailure) { failure ->
            if (isRunning(InstallationCheck.COMM)) {
                cellularTest?.reportCellularFailure()
                onApiFailure(InstallationCheck.COMM, failure)
            }
        }
        viewLifecycleOwner.observe(viewModel.ignitionOnEvents) { events ->
            if (isRunning(InstallationCheck.COMM)) cellularTest?.onIgnitionEvents(events)
        }
        // This failure does not fail the row directly. It is stored and handed to the checker, and
        // if the checker then calls onCheckFailed, the stored failure is shown on the COMM row.
        viewLifecycleOwner.observe(viewModel.ignitionOnFailure) { failure ->
            if (isRunning(InstallationCheck.COMM)) {
                lastFailure = failure
                cellularTest?.onCellularError(failure)
            }
        }
        viewLifecycleOwner.observe(viewModel.gpsEvents) { events ->
            if (isRunning(InstallationCheck.GPS)) gpsPresenter?.onEventsReceived(events)
        }
        viewLifecycleOwner.observe(viewModel.gpsFailure) { failure ->
            onApiFailure(InstallationCheck.GPS, failure)
        }
        viewLifecycleOwner.observe(viewModel.batteryEvents) { events ->
            if (isRunning(InstallationCheck.BATTERY)) batteryStep?.handleEvents(events)
        }
        viewLifecycleOwner.observe(viewModel.batteryFailure) { failure ->
            onApiFailure(InstallationCheck.BATTERY, failure)
        }
        viewLifecycleOwner.observe(viewModel.ignitionOffEvents) { events ->
            if (isRunning(InstallationCheck.IGNITION)) ignitionValidator?.onEventsFetched(events)
        }
        // Works like the ignition-on case: the checker decides, and the stored failure ends up on
        // the IGNITION row if the check fails.
        viewLifecycleOwner.observe(viewModel.ignitionOffFailure) { failure ->
            if (isRunning(InstallationCheck.IGNITION)) {
                lastFailure = failure
                ignitionValidator?.onIgnitionApiFailure(failure)
            }
        }
    }

    /**
     * Puts every check back to its unstarted state.
     */
    fun resetStep() {
        // No row is left TEST_STARTED after this, so isRunning is false for every check, and
        // callbacks from checkers still at work are ignored.
        viewModel.validationState = ValidationState.VALIDATION_INITIALISED
        viewModel.eventType = renderer.getFirstType()
        lastFailure = null
        for (item in adapter.items) {
            item.testState = TestInfo.TestState.TEST_UNSTARTED
            item.failure = null
            item.failureMessage = null
            item.testData = ""
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The asset whose events the checks read.
     */
    fun loadAsset(assetId: String) {
        // A non-empty assetId lets the next onStepOpened start the checks instead of preparing the
        // step.
        this.assetId = assetId
        viewModel.deviceId = assetId
    }

    fun setAssetId(assetId: String) {
        loadAsset(assetId)
    }

    /**
     * The first opening prepares the step (the activity hands over the asset and enables the
     * button); the button then starts the checks, restarts a failed one, or completes the step.
     */
    fun onStepOpened() {
        // With no asset yet, the step is only prepared; the checks start on a later call, once
        // loadAsset has run.
        if (assetId.isEmpty()) {
            stepper?.prepareStep(stepNumber)
            return
        }
        when (viewModel.validationState) {
            ValidationState.VALIDATION_INITIALISED -> {
                // Stops a second start while a check runs, for example after a double tap; only a
                // run with no row started begins from the first check.
                if (adapter.items.none { it.testState == TestInfo.TestState.TEST_STARTED }) {
                    startCheck(renderer.getFirstType())
                }
            }
            ValidationState.VALIDATION_FAILED -> {
                // eventType still names the check that failed, so the run restarts from that check
                // and the earlier checks are not repeated.
                viewModel.validationState = ValidationState.VALIDATION_INITIALISED
                stepper?.markStepUncompleted(stepNumber)
                startCheck(viewModel.eventType)
            }
            // A run that already completed just completes the step again.
            ValidationState.VALIDATION_COMPLETE -> stepper?.completeStep(stepNumber)
        }
    }

    /**
     * The kit decides the power check's path.
     */
    fun setDeviceType(deviceType: VehicleKit) {
        this.deviceType = deviceType
    }

    /**
     * Shows a reading of the check, and the message for it, on the check's row.
     */
    fun showValidationError(check: InstallationCheck, value: String, message: String?) {
        adapter.markTestData(check, value, message)
    }

    fun updateCheckValue(check: InstallationCheck, value: String, message: String?) {
        showValidationError(check, value, message)
    }

    /**
     * Both conditions must hold. Example: once GPS passes and BATTERY starts, eventType is
     * BATTERY, so a late GPS event gives false and is dropped.
     */
    private fun isRunning(check: InstallationCheck): Boolean {
        return viewModel.eventType == check &&
            adapter.items.any { it.testTitle == check && it.testState == TestInfo.TestState.TEST_STARTED }
    }

    private fun startCheck(check: InstallationCheck) {
        // Setting eventType first makes isRunning false for the previous check at once, and true
        // for this one as soon as markTestStarted runs.
        viewModel.eventType = check
        // Cleared so that a failure left over from the previous check never shows on this row.
        lastFailure = null
        // The button stays disabled while a check runs; here only onCheckFailed enables it again.
        stepper?.disableStepButton(stepNumber)
        adapter.markTestStarted(check)
        binding.recyclerView.scrollToPosition(adapter.items.indexOfFirst { it.testTitle == check })
        // Null when the activity does not implement TestStepView; it is passed on as it is.
        val testView = activity as? TestStepView
        val context = requireContext()
        // Each branch builds a new checker that takes the pass and fail callbacks as function
        // references; a check with no branch here counts as passed at once.
        when (check) {
            InstallationCheck.POWER -> {
                powerStep = PowerValidationStep(testView, viewModel, deviceType, context, this, ::onCheckPassed, ::onCheckFailed)
                powerStep?.startPowerConnectedValidation()
            }
            InstallationCheck.COMM -> {
                cellularTest = CellularConnectionTest(viewModel, context, testView, ::onCheckPassed, ::onCheckFailed, productType == ProductType.FLEET)
                cellularTest?.startTest()
            }
            InstallationCheck.GPS -> {
                gpsPresenter = GpsValidationPresenter(viewModel, context, testView, ::onCheckPassed, ::onCheckFailed, productType == ProductType.FLEET)
                gpsPresenter?.start()
            }
            InstallationCheck.BATTERY -> {
                batteryStep = BatteryTestStep(viewModel, testView, this, ::onCheckPassed, ::onCheckFailed)
                batteryStep?.start()
            }
            InstallationCheck.IGNITION -> {
                ignitionValidator = IgnitionValidator(viewModel, testView, context, this, ::onCheckPassed, ::onCheckFailed)
                ignitionValidator?.startIgnitionTest()
            }
            else -> onCheckPassed(check)
        }
    }

    /**
     * A passed check moves on to the next one; after the last one the step is completed.
     */
    private fun onCheckPassed(check: InstallationCheck) {
        // A report counts only while isRunning holds for its check, so repeated or late reports
        // are dropped.
        if (!isRunning(check)) return
        adapter.markTestPassed(check)
        // Example: if the renderer's order ends with BATTERY, getNextType(BATTERY) gives COMPLETED
        // and the step completes; any other result starts the next check within this same call.
        val next = renderer.getNextType(check)
        if (next == InstallationCheck.COMPLETED) {
            viewModel.validationState = ValidationState.VALIDATION_COMPLETE
            stepper?.completeStep(stepNumber)
        } else {
            startCheck(next)
        }
    }

    /**
     * A failed check stops the run; the step's button starts it again from this check.
     */
    private fun onCheckFailed(check: InstallationCheck) {
        if (!isRunning(check)) return
        // lastFailure was set by onApiFailure or by an ignition observer, and it is cleared so
        // that it does not carry over to a later failure.
        adapter.markTestFailed(check, lastFailure)
        lastFailure = null
        // FAILED makes the next onStepOpened restart from eventType, which still names this check.
        viewModel.validationState = ValidationState.VALIDATION_FAILED
        stepper?.enableStepButton(stepNumber)
    }

    private fun onApiFailure(check: InstallationCheck, failure: Failure?) {
        // Uses the same gate as the check callbacks: a failure for a check that is not running is
        // ignored.
        if (!isRunning(check)) return
        lastFailure = failure
        onCheckFailed(check)
    }
}
