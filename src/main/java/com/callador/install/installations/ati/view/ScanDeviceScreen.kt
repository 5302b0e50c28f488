/*
 * Picked accessories are kept in the view model's selectedIds as SensorType ordinals, so they
 * outlive the view, while testItems holds one row per test for SelectedTestAdapter. onStepOpened
 * builds the rows and calls runNextTest, which records the running type in viewModel.vehicleType,
 * sets loading and starts that type's test step object. The LiveData observers feed events to that
 * object, which calls back onTestPassed or onTestFailed. isRunning gates every event, failure and
 * callback, so only answers for the running type count. A pass moves on to the next unstarted row
 * until none is left and the step completes; a failure sets VALIDATION_FAILED and enables the
 * button, and the next press resets the failed rows and resumes.
 */
package com.callador.install.installations.ati.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.livedata.observe.observe
import com.callador.atiinstall.R
import com.callador.install.asset.validation.SelectedTestAdapter
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.TestSetupBindingBase
import com.callador.install.events.viewmodel.VehicleEventsViewModel
import com.callador.install.gps.validation.AtisTestStep
import com.callador.install.gps.validation.CargoTestStep
import com.callador.install.gps.validation.DoorSensorTest
import com.callador.install.gps.validation.TempSensorValidationStep
import com.callador.install.gps.validation.TpmsAccessoryTest
import com.callador.install.installations.ati.model.SelectedTestItem
import com.callador.install.installations.ati.model.TestInfo
import com.callador.install.test.model.SensorType
import com.callador.install.test.view.TestStepView

/**
 * Step 2 of the ATI installation: the accessory tests. The installer either picks the accessories
 * to test (cargo, door, ATIS, TPMS, temperature; the reefer check only adds its note) or states
 * there are none. The picked tests run one after the other on the asset's events; a failed test
 * stops the run, and the step's button runs the remaining tests again from it.
 */
class ScanDeviceScreen : Fragment() {

    companion object {
        private const val KEY_STEP_NUMBER = "step_number"

        fun newInstance(stepNumber: Int): ScanDeviceScreen {
            val fragment = ScanDeviceScreen()
            val args = Bundle()
            args.putInt(KEY_STEP_NUMBER, stepNumber)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: TestSetupBindingBase
    private lateinit var adapter: SelectedTestAdapter
    private val testItems = ArrayList<SelectedTestItem>()
    /**
     * Built on first access; it holds the selection, the running type and the loading flag that
     * the whole step reads.
     */
    private val viewModel: VehicleEventsViewModel by lazy { ScanDeviceViewModelResolver(this, null, null).invoke() }
    private var stepper: StepperCallback? = null
    private var stepNumber = 2
    /**
     * Empty until loadAsset; while empty, onStepOpened only asks the stepper to prepare the step.
     */
    private var assetId: String = ""

    /**
     * Each field holds the test object of its type, replaced on every start of that type and
     * reached from the observers only while that type runs.
     */
    private var cargoTest: CargoTestStep? = null
    private var doorTest: DoorSensorTest? = null
    private var atisTest: AtisTestStep? = null
    private var tpmsTest: TpmsAccessoryTest? = null
    private var tempTest: TempSensorValidationStep? = null

    /**
     * The failure of the last request, shown on the row of the test it fails.
     */
    private var lastFailure: Failure? = null

    /**
     * The binding's field names do not follow the layout's order: these are the checkboxes from
     * top to bottom, one per sensor in SensorType's order.
     */
    private val checkBoxes: Map<SensorType, AppCompatCheckBox>
        get() = mapOf(
            SensorType.CARGO to binding.checkBoxTwo,
            SensorType.DOOR to binding.checkBoxThree,
            SensorType.ATIS to binding.checkBoxOne,
            SensorType.TPMS to binding.checkBoxSix,
            SensorType.TEMP to binding.checkBoxFive,
            SensorType.REEFER_CHECK to binding.checkBoxFour
        )

    /**
     * The first radio option of the layout (the binding's radioOptionTwo): test accessories.
     */
    private val testOption get() = binding.radioOptionTwo

    /**
     * The second radio option (the binding's radioOptionOne): no accessories to test.
     */
    private val noAccessoriesOption get() = binding.radioOptionOne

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
        stepNumber = arguments?.getInt(KEY_STEP_NUMBER, 2) ?: 2
        // The adapter is made once over testItems, so the list is changed in place and then
        // notified, never replaced.
        adapter = SelectedTestAdapter(requireContext(), testItems)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_text_accessories, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.testListView.layoutManager = LinearLayoutManager(requireContext())
        binding.testListView.adapter = adapter
        testOption.setText(R.string.test_accessories_option)
        noAccessoriesOption.setText(R.string.no_accessories_option)
        binding.reeferMessage.setText(R.string.reefer_check_message)
        // The tag lets onSensorClicked find the type, and the checked state is restored from
        // selectedIds, for example after the view is recreated.
        for ((type, checkBox) in checkBoxes) {
            checkBox.text = type.label
            checkBox.tag = type
            checkBox.isChecked = viewModel.selectedIds.contains(type.ordinal)
        }
        // The primary listener casts its view to a checkbox, so it must be bound to the checkboxes
        // only; the secondary one redraws the options.
        binding.setPrimaryClickListener(View.OnClickListener { onSensorClicked(it as AppCompatCheckBox) })
        binding.setSecondaryClickListener(View.OnClickListener { updateOptions() })
        // Both stay hidden until updateOptions or onStepOpened shows them.
        binding.checkboxContainer.visibility = View.GONE
        binding.testListView.visibility = View.GONE

        // Each events observer forwards only while its own type runs; the failure observers pass
        // through onApiFailure, which checks the same.
        viewLifecycleOwner.observe(viewModel.cargoEvents) { if (isRunning(SensorType.CARGO)) cargoTest?.handleEvents(it) }
        viewLifecycleOwner.observe(viewModel.cargoFailure) { onApiFailure(SensorType.CARGO, it) }
        viewLifecycleOwner.observe(viewModel.doorEvents) { if (isRunning(SensorType.DOOR)) doorTest?.onDoorEvents(it) }
        viewLifecycleOwner.observe(viewModel.doorFailure) { onApiFailure(SensorType.DOOR, it) }
        viewLifecycleOwner.observe(viewModel.atisEvents) { if (isRunning(SensorType.ATIS)) atisTest?.handleEvents(it) }
        viewLifecycleOwner.observe(viewModel.atisFailure) { onApiFailure(SensorType.ATIS, it) }
        viewLifecycleOwner.observe(viewModel.tpmsEvents) { if (isRunning(SensorType.TPMS)) tpmsTest?.onTpmsEvents(it) }
        viewLifecycleOwner.observe(viewModel.tpmsFailure) { onApiFailure(SensorType.TPMS, it) }
        viewLifecycleOwner.observe(viewModel.tempEvents) { if (isRunning(SensorType.TEMP)) tempTest?.onEventsReceived(it) }
        viewLifecycleOwner.observe(viewModel.tempFailure) { onApiFailure(SensorType.TEMP, it) }
    }

    /**
     * Clears the choice and the results, and shows the options again.
     */
    fun resetStep() {
        viewModel.validationState = ValidationState.VALIDATION_INITIALISED
        viewModel.selectedIds.clear()
        // Loading is cleared so onStepOpened is no longer blocked by a test that was running.
        viewModel.loading = false
        lastFailure = null
        // Cleared in place, as the adapter holds this same list.
        testItems.clear()
        adapter.notifyDataSetChanged()
        // The views are touched only when the binding has a view; the view model state is reset
        // either way.
        if (view != null) {
            binding.radioGroup.clearCheck()
            for (checkBox in checkBoxes.values) {
                checkBox.isChecked = false
            }
            binding.radioGroup.visibility = View.VISIBLE
            binding.checkboxContainer.visibility = View.GONE
            binding.reeferMessage.visibility = View.GONE
            binding.testListView.visibility = View.GONE
        }
    }

    /**
     * The asset whose events the tests read.
     */
    fun loadAsset(assetId: String) {
        this.assetId = assetId
        viewModel.deviceId = assetId
        // updateButton does nothing without a view or once tests have started.
        updateButton()
    }

    /**
     * The first opening prepares the step; the button then runs the picked tests, runs the rest
     * again after a failure, or completes the step.
     */
    fun onStepOpened() {
        if (assetId.isEmpty()) {
            stepper?.prepareStep(stepNumber)
            return
        }
        // Presses are ignored while a test runs, and without a view the radio options cannot be
        // read.
        if (view == null || viewModel.loading) return
        when (viewModel.validationState) {
            ValidationState.VALIDATION_INITIALISED -> {
                // No accessories completes the step with no request; when neither option applies
                // the press does nothing.
                if (noAccessoriesOption.isChecked) {
                    completeStep()
                } else if (testOption.isChecked && hasTestsSelected()) {
                    testItems.clear()
                    // Rows follow SensorType's declaration order, not click order, and the reefer
                    // check gets no row: picking TEMP, then REEFER_CHECK, then CARGO gives the
                    // rows CARGO, TEMP.
                    for (type in SensorType.values()) {
                        if (type != SensorType.REEFER_CHECK && viewModel.selectedIds.contains(type.ordinal)) {
                            testItems.add(SelectedTestItem(type, TestInfo.TestState.TEST_UNSTARTED))
                        }
                    }
                    adapter.notifyDataSetChanged()
                    binding.radioGroup.visibility = View.GONE
                    binding.checkboxContainer.visibility = View.GONE
                    binding.testListView.visibility = View.VISIBLE
                    runNextTest()
                }
            }
            // Failed rows go back to unstarted while passed rows stay, so the run resumes at the
            // failed test: CARGO passed, DOOR failed and TEMP unstarted reruns DOOR, then TEMP.
            ValidationState.VALIDATION_FAILED -> {
                viewModel.validationState = ValidationState.VALIDATION_INITIALISED
                stepper?.markStepUncompleted(stepNumber)
                for (item in testItems) {
                    if (item.testState == TestInfo.TestState.TEST_FAILED) {
                        item.testState = TestInfo.TestState.TEST_UNSTARTED
                    }
                }
                adapter.notifyDataSetChanged()
                runNextTest()
            }
            ValidationState.VALIDATION_COMPLETE -> stepper?.completeStep(stepNumber)
        }
    }

    private fun onSensorClicked(checkBox: AppCompatCheckBox) {
        val type = checkBox.tag as SensorType
        if (checkBox.isChecked) {
            viewModel.selectedIds.add(type.ordinal)
        } else {
            viewModel.selectedIds.remove(type.ordinal)
        }
        // Only the reefer check changes anything beyond the selection: it toggles the note.
        when (type) {
            SensorType.REEFER_CHECK ->
                binding.reeferMessage.visibility = if (checkBox.isChecked) View.VISIBLE else View.GONE
            else -> {}
        }
        updateButton()
    }

    private fun updateOptions() {
        // The checkboxes and the reefer note are shown only under the test option; the note also
        // needs the reefer check picked.
        binding.checkboxContainer.visibility = if (testOption.isChecked) View.VISIBLE else View.GONE
        binding.reeferMessage.visibility =
            if (testOption.isChecked && viewModel.selectedIds.contains(SensorType.REEFER_CHECK.ordinal)) View.VISIBLE else View.GONE
        updateButton()
    }

    /**
     * The reefer check alone does not count: selectedIds holding only its ordinal gives false.
     */
    private fun hasTestsSelected(): Boolean =
        viewModel.selectedIds.any { it != SensorType.REEFER_CHECK.ordinal }

    /**
     * The button is enabled once there is something to confirm: no accessories, or at least one
     * test picked.
     */
    private fun updateButton() {
        // After tests start, runNextTest, onTestFailed and onStepOpened manage the button instead.
        if (view == null || viewModel.validationState != ValidationState.VALIDATION_INITIALISED) return
        if (noAccessoriesOption.isChecked || (testOption.isChecked && hasTestsSelected())) {
            stepper?.enableStepButton(stepNumber)
        } else {
            stepper?.disableStepButton(stepNumber)
        }
    }

    /**
     * Both the flag and the type must match, so an answer of another type, or one arriving after a
     * pass or failure cleared loading, is dropped.
     */
    private fun isRunning(type: SensorType): Boolean =
        viewModel.loading && viewModel.vehicleType == type

    private fun runNextTest() {
        val next = testItems.firstOrNull { it.testState == TestInfo.TestState.TEST_UNSTARTED }
        // No unstarted row left means every row passed, so the step completes.
        if (next == null) {
            viewModel.loading = false
            completeStep()
            return
        }
        val type = next.testType
        // The type and flag are set before the test starts, so isRunning already holds for a
        // callback made during start, as in the reefer branch.
        viewModel.vehicleType = type
        viewModel.loading = true
        lastFailure = null
        // The button stays disabled while a test runs; only onTestFailed enables it again.
        stepper?.disableStepButton(stepNumber)
        adapter.markTestStarted(type)
        val testView = activity as? TestStepView
        val context = requireContext()
        when (type) {
            SensorType.CARGO -> {
                cargoTest = CargoTestStep(viewModel, context, testView, ::onTestPassed, ::onTestFailed)
                cargoTest?.start()
            }
            SensorType.DOOR -> {
                doorTest = DoorSensorTest(viewModel, context, testView, ::onTestPassed, ::onTestFailed)
                doorTest?.startDoorSensorTest()
            }
            SensorType.ATIS -> {
                atisTest = AtisTestStep(viewModel, context, testView, ::onTestPassed, ::onTestFailed)
                atisTest?.start()
            }
            SensorType.TPMS -> {
                tpmsTest = TpmsAccessoryTest(viewModel, context, testView, ::onTestPassed, ::onTestFailed)
                tpmsTest?.startTpmsSensorTest()
            }
            SensorType.TEMP -> {
                tempTest = TempSensorValidationStep(viewModel, context, testView, ::onTestPassed, ::onTestFailed)
                tempTest?.startTempSensorTest()
            }
            // Passes at once; onStepOpened adds no reefer rows.
            SensorType.REEFER_CHECK -> onTestPassed(type)
        }
    }

    private fun onTestPassed(type: SensorType) {
        if (!isRunning(type)) return
        viewModel.loading = false
        adapter.markTestPassed(type)
        // Moves straight on to the next unstarted row, chaining through the list until a failure
        // or the end.
        runNextTest()
    }

    private fun onTestFailed(type: SensorType) {
        if (!isRunning(type)) return
        viewModel.loading = false
        // The failure is null when a test failed on its own events rather than on a request.
        adapter.markTestFailed(type, lastFailure)
        lastFailure = null
        // The failed state makes the next press rerun the failed tests and keeps updateButton from
        // disabling the button.
        viewModel.validationState = ValidationState.VALIDATION_FAILED
        stepper?.enableStepButton(stepNumber)
    }

    private fun onApiFailure(type: SensorType, failure: Failure?) {
        if (!isRunning(type)) return
        // Stored before onTestFailed so the failed row can show it.
        lastFailure = failure
        onTestFailed(type)
    }

    private fun completeStep() {
        // Both the no-accessories choice and a run with every row passed end here.
        viewModel.validationState = ValidationState.VALIDATION_COMPLETE
        stepper?.completeStep(stepNumber)
    }
}
