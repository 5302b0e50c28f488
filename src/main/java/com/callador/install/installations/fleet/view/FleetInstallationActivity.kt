/*
 * Runs a two-step vertical stepper for installing or troubleshooting a fleet device. Step 0 hosts
 * ScanDeviceFragment and step 1 hosts ValidationStepFragment, and each step is given a content
 * view inflated here. Intent extras set the asset, the device and the operation. The fragments
 * call back through StepperCallback, and lookUpDeviceType feeds deviceInfoViewModel, whose device
 * type result handleFvsDeviceInfo passes on to the fragments. Leaving goes through confirmQuit,
 * which may ask before calling installViewModel.unPairAsset and then routes on its result to the
 * asset list or the asset grid.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.core.retrofit.result.ApiResult
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.atiinstall.R
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.analytics.Analytics
import com.callador.install.font.AppUtils
import com.callador.install.font.ErrorMapper
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.AbstractStepperFormBinding
import com.callador.install.asset2.AssetBaseActivity
import com.callador.install.device.check.DeviceCheckViewModel
import com.callador.install.test.model.ProductType
import com.callador.install.events.viewmodel.AvsDeviceViewModel
import com.callador.install.installations.ati.view.StepperCallback
import com.callador.install.installations.ati.view.ValidationStepFragment
import com.callador.install.installations.ati.view.VehicleKit
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.install.font.BaseDialogFragment
import app.livedata.observe.observe
import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout
import ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm
import org.koin.android.ext.android.inject
import java.util.HashMap

@Instrumented
class FleetInstallationActivity : AssetBaseActivity(), VerticalStepperForm, StepperCallback, ResultCallback<Result> {

    /**
     * Its unPairResult and state streams drive handleUnPairingSuccess and handleUnPairingFailure
     * once observeViewModels has registered them.
     */
    private val installViewModel: AvsDeviceViewModel by inject()
    private val deviceInfoViewModel: DeviceCheckViewModel by inject()
    /**
     * Assigned first thing in onCreate; every later method reads the stepper, footer and progress
     * bar through it.
     */
    private lateinit var binding: AbstractStepperFormBinding

    /**
     * Looked up by class-name tag in setupFragments, so a recreated activity reuses the fragment
     * the FragmentManager restored instead of adding a second one.
     */
    private var deviceFragment: ScanDeviceFragment? = null
    private var validationFragment: ValidationStepFragment? = null

    /**
     * Shared by the quit confirmation and the unpair-failure dialog, and both use
     * dialogClickListener for their buttons.
     */
    private lateinit var dialog: BaseDialogFragment
    /**
     * Set only in handleFvsDeviceInfo, just before applyDeviceType reads it, so it is never read
     * while unassigned.
     */
    private lateinit var fvsDeviceType: VehicleKit

    private var isRestored = false
    /**
     * Holds the stepper's completedSteps array as saved by onSaveInstanceState; it is null on a
     * fresh start or when the bundle has no entry for the key.
     */
    private var savedStepsCompleted: BooleanArray? = null

    /**
     * Starts below every step number used here, so the first completeStep call for any non-final step always
     * passes the currentStep != step check.
     */
    private var currentStep = -5
    /**
     * Stays -1 unless the screenToFollow extra is present; navigateAfterCompletion opens
     * FleetAssetListActivity only for the value 1.
     */
    private var screenToFollow = -1

    private var deviceStepView: View? = null
    private var validationStepView: View? = null

    /**
     * Read throughout to branch between troubleshooting and installation, so onCreate must assign
     * it before setupFragments and setupStepper run.
     */
    private lateinit var selectedOperation: TableOfContentOperation

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusBarColor(window, R.color.status_bar_black)

        // The binding must exist before observeViewModels, because the observers' handlers use
        // binding.root, the progress bar and the stepper.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fleet_installation)
        setupToolbar(binding.footer.toolbar, getString(R.string.installation))

        // Runs before the intent is read, so the dialog field is assigned before anything can call
        // confirmQuit.
        observeViewModels()

        savedInstanceState?.let {
            isRestored = true
            // Only the array is kept here; restoreStepsCompleted acts on it after the fragments
            // exist.
            savedStepsCompleted = it.getBooleanArray(STEPS_COMPLETED_KEY)
        }

        intent?.let {
            assetId = it.getStringExtra("asset_id").orEmpty()
            assetName = it.getStringExtra("asset_name").orEmpty()
            // The extra is required, since the non-null cast fails when it is absent and later
            // code reads selectedOperation without a check.
            selectedOperation = it.getSerializableExtra("selected_operation") as TableOfContentOperation

            if (it.extras?.containsKey("device_serial_number") == true) {
                deviceSerialNumber = it.getStringExtra("device_serial_number")
            }

            if (it.extras?.containsKey("device_id") == true) {
                deviceId = it.getStringExtra("device_id")
            }

            // The device is loaded at creation only when troubleshooting. Otherwise it is loaded
            // once lookUpDeviceType() reports a serial number.
            deviceId?.let { id ->
                if (selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE) {
                    deviceInfoViewModel.loadDevice(id)
                }
            }

            deviceSerialNumber?.let { serial ->
                if (serial.isNotBlank()) {
                    // A blank or missing serial leaves the subtitle view with its layout
                    // visibility.
                    binding.footer.subtitleText.text = serial
                    binding.footer.subtitleText.visibility = View.VISIBLE
                }
            }

            if (assetName.isNotBlank()) {
                binding.footer.titleText.text = assetName.trim()
            }

            if (it.extras?.containsKey("screenToFollow") == true) {
                // The containsKey check matters because getInt would give 0, not -1, for a missing
                // key.
                screenToFollow = it.extras?.getInt("screenToFollow") ?: -1
            }
        }
        // Order matters: setupFragments inflates the step views that createStepContentView
        // returns, and restoreStepsCompleted only posts work, which runs after setupStepper has
        // built the form.
        setupFragments()
        restoreStepsCompleted()
        setupStepper()

        binding.progressBar.bringToFront()
        binding.loadingLayout.invalidate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves one flag per step; onCreate reads it back into savedStepsCompleted on recreation.
        outState.putBooleanArray(
                STEPS_COMPLETED_KEY,
                binding.stepperForm.completedSteps
        )
    }

    private fun restoreStepsCompleted() {
        if (!isRestored) return
        // Only steps 0 and 1 are checked; for example, a saved array of [true, false, ...] posts a
        // single call for step 0.
        if (savedStepsCompleted?.get(0) == true) scheduleStepScroll(0)
        if (savedStepsCompleted?.get(1) == true) scheduleStepScroll(1)
    }

    private fun scheduleStepScroll(step: Int) {
        // Posted with a 300 ms delay instead of called at once, because restoreStepsCompleted runs
        // before setupStepper has initialised the form.
        Handler().postDelayed({
            binding.stepperForm.h(step)
        }, 300)
    }

    private fun setupFragments() {
        // Inflated without a parent. createStepContentView hands these views to the stepper for
        // steps 0 and 1.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent. createStepContentView hands these views to the stepper for steps 0 and 1.
        deviceStepView = inflater.inflate(R.layout.view_scan_device_step, null, false)
        validationStepView = inflater.inflate(R.layout.view_validation_step, null, false)

        val fm = supportFragmentManager
        deviceFragment = fm.findFragmentByTag(ScanDeviceFragment::class.java.name) as ScanDeviceFragment?
        if (deviceFragment == null) {
            // Step index 0 and the current serial, or an empty string, are fixed into the
            // fragment's arguments when it is first created.
            deviceFragment = ScanDeviceFragment.newInstance(0, selectedOperation, assetId, deviceSerialNumber.orEmpty())
            fm.beginTransaction()
                .add(R.id.fl_device_fragment_container, deviceFragment!!, ScanDeviceFragment::class.java.name)
                .commit()
        }
        validationFragment = fm.findFragmentByTag(ValidationStepFragment::class.java.name) as ValidationStepFragment?
        if (validationFragment == null) {
            // Created for step 1 with the fleet product type; the asset id reaches it later
            // through prepareStep.
            validationFragment = ValidationStepFragment.newInstance(1, ProductType.FLEET)
            fm.beginTransaction()
                .add(R.id.fl_validation_fragment_container, validationFragment!!, ValidationStepFragment::class.java.name)
                .commit()
        }
    }

    private fun setupStepper() {
        val steps = resources.getStringArray(R.array.fleet_installation_steps)
        // One subtitle per entry; for troubleshooting, entries 1 to 3 show the tap_to_begin text
        // and entry 0 stays empty, while installation leaves all four empty.
        val stepCompletedSubTitles = if (selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE) {
            val defaultSubTitle = getString(R.string.tap_to_begin)
            arrayOf("", defaultSubTitle, defaultSubTitle, defaultSubTitle)
        } else {
            arrayOf("", "", "", "")
        }
        val colorPrimary = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        val colorStatusBar = ContextCompat.getColor(applicationContext, R.color.status_bar_orange)
        val textColor = ContextCompat.getColor(this, R.color.text_color_dark)
        val disabledStepColor = ContextCompat.getColor(this, R.color.disabled_step)
        val disabledButtonLight = ContextCompat.getColor(this, R.color.disabled_button_background)
        val disabledButtonDark = ContextCompat.getColor(this, R.color.disabled_button)

        // The activity is passed twice, as the context and as the VerticalStepperForm whose
        // createStepContentView, onStepOpening and sendData the form calls.
        val stepperBuilder = VerticalStepperFormLayout.Builder.newInstance(binding.stepperForm, steps, this, this)
        stepperBuilder
            .primaryColor(colorPrimary)
            .primaryDarkColor(colorStatusBar)
            .stepsSubtitles(stepCompletedSubTitles)
            .j(textColor)
            .i(disabledStepColor)
            .b(disabledButtonDark)
            .a(disabledButtonLight)
            .h(true)
            .c(false)
            .init()

        // Runs after init so that the step 1 button already exists in the built form.
        setStepButtonText(1, getString(R.string.start))
    }

    override fun showStepSubtitle(stepNumber: Int, text: String?, color: Int) {
        binding.stepperForm.d0(stepNumber, text, color)
    }

    override fun lookUpDeviceType(deviceId: String) {
        // The argument is stored as the serial number, which is also what handleDeviceApiFailure's
        // retry reloads with.
        deviceSerialNumber = deviceId
        deviceInfoViewModel.loadDevice(deviceId)
    }

    override fun logAssetEvent(eventKey: String) {
        // The same four asset and device properties are sent with each analytics event in this
        // class; missing device values are sent as empty strings.
        val map = HashMap<String, Any>()
        map["assetName"] = assetName
        map["deviceSerialNumber"] = deviceSerialNumber.orEmpty()
        map["deviceId"] = deviceId.orEmpty()
        map["assetId"] = assetId

        Analytics.logEventWithProperties(eventKey, map)
    }

    override fun disableStepButton(stepNumber: Int) {
        binding.stepperForm.b0(stepNumber)
    }

    override fun prepareStep(stepNumber: Int) {
        when (stepNumber) {
            1 -> {
                // Pushed when step 1 opens rather than at fragment creation, so the fragment
                // receives the assetId read from the intent.
                validationFragment?.setAssetId(assetId)
                enableStepButtonUnlessCompleted(1)
                // Step 0's subtitle is refreshed with the serial the scan fragment currently
                // holds, which may be null.
                binding.stepperForm.setStepSubtitle(
                        0,
                        deviceFragment?.getSerialNumber()
                )
            }
        }
    }

    override fun logTamperFailure(apiResult: Failure?) {
        val map = HashMap<String, Any>()
        map["assetName"] = assetName
        map["deviceSerialNumber"] = deviceSerialNumber.orEmpty()
        map["deviceId"] = deviceId.orEmpty()
        map["assetId"] = assetId

        // A null failure is replaced by an UnexpectedFailure wrapping a new Exception, so
        // errorBody is always filled in.
        val errorResponse = ErrorMapper.toErrorBody(apiResult ?: ApiResult.UnexpectedFailure(Exception()))
        map["errorBody"] = Gson().toJson(errorResponse)
        Analytics.logEventWithProperties("TAMPER_VALIDATION_FAILURE", map)
    }

    override fun enableStepButton(step: Int) {
        binding.stepperForm.q(step)
    }

    override fun enableStepButtonUnlessCompleted(step: Int) {
        // Indexes completedSteps by step number, so a step already marked complete keeps its
        // current button state.
        if (! binding.stepperForm.completedSteps[ step ]) {
            binding.stepperForm.q(step)
        }
    }

    override fun setStepButtonText(step: Int, message: String) {
        binding.stepperForm.c0(step, message)
    }

    override fun completeStep(step: Int) {
        when (step) {
            1 -> {
                // Step 1 is the final step: it logs completion and leaves for the asset grid
                // without going through currentStep.
                binding.stepperForm.setStepSubtitle(step, getString(R.string.validation_complete))
                trackCompletion()
                navigateToAssetGrid()
            }

            else -> {
                // Repeated completeStep calls for the same step skip the completion, refresh and scroll
                // calls. They only run when the step differs from the last one handled.
                if (currentStep != step) {
                    binding.stepperForm.setStepAsCompleted(step)
                    binding.stepperForm.goToNextStep()
                    binding.stepperForm.h(step)
                }
                // Recorded even when the step was skipped. For example, completeStep(0) twice
                // completes step 0 once, and a later completeStep(0) after completeStep(2) would
                // run the calls again.
                currentStep = step
            }
        }
    }

    override fun onStepOpening(stepNumber: Int) {
        when (stepNumber) {
            0 -> {
                // While the progress bar is showing, opening a step does not notify its fragment.
                if (binding.progressBar.visibility != View.VISIBLE) {
                    deviceFragment?.onStepOpened()
                }
            }

            1 -> {
                if (binding.progressBar.visibility != View.VISIBLE) {
                    validationFragment?.onStepOpened()
                }
            }
        }
    }

    // Required by the stepper interface
    override fun resetSteps() = Unit
    /**
     * Required by the stepper interface.
     */
    override fun sendData() = Unit

    override fun createStepContentView(stepNumber: Int): View? {
        // Any step other than 0 or 1 gets no custom content view.
        return when (stepNumber) {
            0 -> deviceStepView
            1 -> validationStepView
            else -> null
        }
    }

    override fun scrollToStep(stepNumber: Int) {
        binding.stepperForm.h(stepNumber)
    }

    override fun markStepUncompleted(stepNumber: Int) {
        // Passes an empty string as the second argument.
        binding.stepperForm.setStepAsUncompleted(stepNumber, "")
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // Uses INVISIBLE, which onStepOpening's check treats the same as GONE, because it only
        // tests for VISIBLE.
        binding.progressBar.visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        // hide keyboard
        AppUtils.hideKeyboard(this)
        confirmQuit()
    }

    private fun confirmQuit() {
        // Asks for confirmation only when step 0 is completed and the operation is not
        // troubleshooting; every other case leaves at once.
        if (isFirstStepActive() && selectedOperation != TableOfContentOperation.TROUBLESHOOT_DEVICE) {
            dialog.showTwoButtonAlert(
                    this,
                    R.string.quit_installation_title,
                    R.string.quit_installation_message,
                    R.string.quit, R.string.cancel,
                    dialogClickListener,
                    dialogClickListener
            )
            // Logged each time the quit confirmation is shown, before the user chooses.
            Analytics.logEvent("DISPLAY_UNPAIR_DIALOG")
        } else {
            if (selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE) {
                // Passing -1 makes trackAbandonment record the step as "NA".
                trackAbandonment(-1)
            }
            navigateAfterCompletion()
        }
    }

    /**
     * Despite the name, this is true when step 0 is marked completed, not when it is the active
     * step.
     */
    private fun isFirstStepActive(): Boolean = binding.stepperForm.isStepCompleted(0)

    private fun observeViewModels() {
        // Created before the observers are registered, because their handlers and confirmQuit call
        // showTwoButtonAlert or dismissAlert on this lateinit field.
        dialog = BaseDialogFragment()
        // Success and failure of the unpair request come from two separate streams, each with its
        // own handler.
        observe(installViewModel.unPairResult, ::handleUnPairingSuccess)
        observe(installViewModel.state, ::handleUnPairingFailure)
        // Device lookups started by onCreate, lookUpDeviceType or the snackbar retry all report
        // back through these two observers.
        observe(deviceInfoViewModel.deviceTypeLiveData, ::handleFvsDeviceInfo)
        observe(deviceInfoViewModel.errorLiveData, ::handleDeviceApiFailure)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any other request code, including the 100 used by onResult, goes to the superclass
            // unless it equals REQUEST_SCANNER.
            ScanDeviceFragment.REQUEST_SCANNER -> handleScanResult(resultCode, data)

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleScanResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // A successful scan is forwarded only while step 0 is active; the extra may be null,
            // and the fragment receives it as is.
            when (binding.stepperForm.activeStepNumber) {
                0 -> {
                    deviceFragment?.onScanResult(data?.getStringExtra("KEY_SCANNER_RESULT"))
                }
            }
        }
    }

    private fun handleFvsDeviceInfo(type: VehicleKit?) {
        // Both null and NONE mean no usable type; the fragment receives that exact value.
        if (type == null || type == VehicleKit.NONE) {
            deviceFragment?.onDeviceTypeUnavailable(type)
        } else {
            fvsDeviceType = type
            applyDeviceType()
        }
    }

    private fun applyDeviceType() {
        validationFragment?.setDeviceType(fvsDeviceType)
        // When troubleshooting, the known serial and id go to the scan fragment as validation
        // details and skipping is enabled. Otherwise only the device type is passed to the scan
        // fragment.
        if (selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE) {
            reloadValidation()
            binding.stepperForm.setSkipStepEnabled(true)
        } else {
            deviceFragment?.setDeviceType(fvsDeviceType)
        }
    }

    private val dialogClickListener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { _, which ->
                when (which) {
                    // Also serves as the Retry button of showUnPairFailedDialog, so a retry starts
                    // the unpair again and logs TAP_UNPAIR_QUIT and an abandonment event a second
                    // time.
                    DialogInterface.BUTTON_POSITIVE -> {
                        startUnPair()
                        Analytics.logEvent("TAP_UNPAIR_QUIT")
                        // Records the stepper's active step: 1 is logged as "step2" and any other
                        // value as "NA".
                        trackAbandonment(binding.stepperForm.activeStepNumber)
                    }

                    else -> {
                        Analytics.logEvent("TAP_UNPAIR_CANCEL")
                        dialog.dismissAlert()
                    }
                }
            }

    private fun reloadValidation() {
        // Uses the serial and id held in the activity at the moment of the call.
        startValidation(deviceSerialNumber, deviceId)
    }

    private fun startUnPair() {
        // The progress bar stays visible until one of the two unpair observers hides it.
        showProgress()
        installViewModel.unPairAsset(assetId)
    }

    private fun handleUnPairingSuccess(unit: Unit) {
        // Navigates before hiding progress; the activity itself is not finished here.
        navigateAfterCompletion()
        hideProgress()
    }

    private fun handleUnPairingFailure(apiResult: Failure) {
        hideProgress()
        when {
            (apiResult is ApiResult.ApiError && apiResult.code == 404) -> {
                navigateAfterCompletion()
            }

            else -> {
                // The snackbar gets both a detail callback that opens the retry dialog and an
                // action that calls startUnPair directly.
                AppUtils.makeErrorSnackbar(
                        binding.root,
                        apiResult,
                        ::showUnPairFailedDialog,
                        View.OnClickListener { startUnPair() }
                )
            }
        }
    }

    private fun navigateAfterCompletion() {
        // The same condition as confirmQuit: true only when step 0 is completed outside
        // troubleshooting, and then the list is told to reset its data.
        val firstStep = isFirstStepActive() && selectedOperation != TableOfContentOperation.TROUBLESHOOT_DEVICE
        when (screenToFollow) {
            1 -> {
                val intent = Intent(this, FleetAssetListActivity::class.java).apply {
                    // CLEAR_TOP with SINGLE_TOP brings an existing list activity to the front and
                    // removes the activities above it from the task.
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("reset_data", firstStep)
                    putExtra("selected_operation", selectedOperation)
                }
                startActivity(intent)
            }
            else -> {
                navigateToAssetGrid()
            }
        }
    }

    private fun navigateToAssetGrid() {
        // The same flags bring back an existing grid instance, so completing or leaving clears
        // this screen from the task.
        val intent = Intent(this, AssetActionGridActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }

    private fun showUnPairFailedDialog() {
        dialog.showTwoButtonAlert(
                this,
                R.string.error,
                R.string.delete_installation_error,
                R.string.retry,
                R.string.cancel,
                dialogClickListener,
                dialogClickListener
        )
    }

    private fun setupToolbar(toolbar: Toolbar?, title: String?) {
        // With no toolbar in the layout the action bar is left unset.
        toolbar ?: return
        with(toolbar) {
            setSupportActionBar(this)
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setTitle("$title")
            }
            setNavigationIcon(R.drawable.ic_back_arrow_black)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes through the same quit path as the back button, and super is still called
        // afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun handleDeviceApiFailure(err: Failure) {
        // The scan fragment gets null here, the same value it receives when a lookup returns no
        // type.
        deviceFragment?.onDeviceTypeUnavailable(null)
        AppUtils.makeErrorSnackbar(
                binding.root,
                err,
                listener = View.OnClickListener { deviceInfoViewModel.loadDevice(deviceSerialNumber.orEmpty()) }
        )
    }

    override fun onResult(result: Result) {
        val status = result.status
        // Only RESOLUTION_REQUIRED statuses start a resolution flow; every other status is
        // ignored.
        if (status.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(this, 100)
            } catch (ignore: IntentSender.SendIntentException) {
            }
        }
    }

    private fun startValidation(serialNumber: String?, deviceId: String?) {
        // The trailing true is the third argument of setDeviceDetails; progress is hidden whatever
        // the fragment does with it.
        deviceFragment?.setDeviceDetails(serialNumber, deviceId, true)
        hideProgress()
    }

    override fun onStart() {
        super.onStart()
        // Logged on every onStart, so returning to this screen counts as another page view.
        Analytics.trackPageView("SCREEN_INSTALLATION")
    }

    private fun trackAbandonment(currentFormStep:Int) {
        val parameters: MutableMap<String, Any> = HashMap()
        parameters["assetName"] = assetName
        parameters["deviceSerialNumber"] = deviceSerialNumber.orEmpty()
        parameters["deviceId"] = deviceId.orEmpty()
        parameters["assetId"] = assetId
        // Only form step 1 gets a label, and "step2" is one-based; for example, 1 gives "step2",
        // while 0 or -1 give "NA".
        val currentStep = when(currentFormStep){
            1 -> {
                "step${currentFormStep + 1}"
            }
            else -> {
                "NA"
            }
        }
        parameters["step"] = currentStep
        // Uses the operation's label, not its enum name.
        parameters["selectedAction"] = selectedOperation.label
        Analytics.logEventWithProperties("ABANDON_INSTALLATION", parameters)
    }

    private fun trackCompletion() {
        val parameters: MutableMap<String, Any> = HashMap()
        parameters["assetName"] = assetName
        parameters["deviceSerialNumber"] = deviceSerialNumber.orEmpty()
        parameters["deviceId"] = deviceId.orEmpty()
        parameters["assetId"] = assetId
        parameters["selectedAction"] = selectedOperation.label
        // Sent only from completeStep for step 1, right before navigating to the asset grid.
        Analytics.logEventWithProperties("INSTALLATION_COMPLETED_SUCCESSFULLY", parameters)
    }

    companion object {
        /**
         * Key shared by onSaveInstanceState and onCreate for the completed-steps array.
         */
        private const val STEPS_COMPLETED_KEY = "steps_completed"
    }
}
