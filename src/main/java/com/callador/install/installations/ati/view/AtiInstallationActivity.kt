/*
 * Runs a four-step installation form inside a vertical stepper: step 0 identifies the device, step
 * 1 validates it, step 2 tests accessories and step 3 runs a final check, and each step has its
 * own fragment and pre-inflated view. onCreate reads the asset and device extras and wires
 * LiveData observers on AvsDeviceViewModel. It then builds the step views and fragments, and only
 * after that configures the stepper. Fragments report back through the StepperCallback overrides,
 * which mark steps complete, toggle buttons and subtitles, and log analytics. Device lookups and
 * unpairing go through the view model, and their results come back through the observers to either
 * update the stepper or leave the screen.
 */
package com.callador.install.installations.ati.view

import com.callador.install.core.retrofit.result.ApiResult
import android.annotation.SuppressLint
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
import app.livedata.observe.observe
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.atiinstall.R
import com.callador.install.analytics.Analytics
import com.callador.install.asset2.AssetBaseActivity
import com.callador.install.assets.activity.AssetListActivity
import com.callador.install.assets.activity.FleetAssetListActivity
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.StepperFormBindingBase
import com.callador.install.events.viewmodel.AvsDeviceViewModel
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.font.ErrorMapper
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.install.tableofcontent.activity.TableOfContentOperation.TROUBLESHOOT_DEVICE
import com.callador.install.test.model.ProductType
import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout
import org.koin.android.ext.android.inject

/**
 * Acts as the stepper's form listener, so the stepper asks it for step views and step-opening
 * events. It is also a Play services ResultCallback, which lets it start status resolutions.
 */
@Instrumented
class AtiInstallationActivity : AssetBaseActivity(), ernestoyaquello.com.verticalstepperform.interfaces.VerticalStepperForm,
    StepperCallback, ResultCallback<Result> {
    /**
     * Set from the "selected_operation" extra in onCreate and must be assigned before
     * inflateStepViews and setupStepper read it. TROUBLESHOOT_DEVICE changes the subtitles, the
     * quit flow, the device lookup at startup and what happens once the device type is known.
     */
    private lateinit var selectedOperation: TableOfContentOperation
    private lateinit var binding: StepperFormBindingBase
    /**
     * The four fragment references are either found by tag or created in inflateStepViews. Every
     * call into them uses ?., so a null reference simply skips that call.
     */
    private var deviceFragment: AtiInstallScreen? = null
    private var validationFragment: ValidationStepFragment? = null
    private var testAccessoriesFragment: ScanDeviceScreen? = null
    private var temperCheckFragment: PairedDeviceScreen? = null
    private lateinit var dialog: BaseDialogFragment
    private var isRestored = false
    /**
     * Filled only from the saved-state bundle, so it is null on a fresh start, and then
     * restoreCompletedSteps does nothing.
     */
    private var completedSteps: BooleanArray? = null
    /**
     * The four step views are inflated once in inflateStepViews and handed to the stepper by
     * createStepContentView under step numbers 0–3.
     */
    private var scanDeviceStepView: View? = null
    private var testAccessoriesStepView: View? = null
    private var temperCheckStepView: View? = null
    private var validationStepView: View? = null
    /**
     * Assigned only in handleAvsDeviceInfo, with a type that is neither null nor NONE, right
     * before updateStepperWithDevice reads it.
     */
    private lateinit var avsDeviceType: VehicleKit
    /**
     * -5 matches no step number, so the first completeStep() call always passes the currentStep check.
     */
    private var currentStep: Int = -5
    /**
     * Injected lazily by Koin. observeViewModel subscribes to its unpair, device type, failure and
     * state streams.
     */
    private val viewModel: AvsDeviceViewModel by inject()
    /**
     * Stays -1 unless the intent carries "screenToFollow". Only the value 1 sends
     * navigateToNextScreen to an asset list; every other value opens the action grid.
     */
    private var screenToFollow = -1

    /**
     * Both two-button dialogs use this listener for both buttons: the quit confirmation and the
     * unpair failure dialog. The positive button starts the unpair request and logs the abandon
     * event with the active step at once, without waiting for the request. Any other button only
     * dismisses the dialog.
     */
    private val stepperDialogClickListener = DialogInterface.OnClickListener { di, clickType ->
        when (clickType) {
            DialogInterface.BUTTON_POSITIVE -> {
                requestUnPairing()
                trackAbandonInstallation(binding.stepperLayout.activeStepNumber)
            }
            else -> dialog.dismissAlert()
        }
    }

    /**
     * Acts only after recreation with a saved array. Each of steps 0, 1 and 2 that was completed
     * gets its own delayed h() call, in that order. Step 3's flag is not read.
     */
    private fun restoreCompletedSteps() {
        completedSteps?.let {
            if (isRestored) {
                if (completedSteps!![0])
                    scrollToStepDelayed(0)
                if (completedSteps!![1])
                    scrollToStepDelayed(1)
                if (completedSteps!![2])
                    scrollToStepDelayed(2)
            }
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so the runnable runs 300 ms later, well
     * after onCreate has returned. By then setupStepper, which onCreate calls after
     * restoreCompletedSteps, has already initialised the stepper.
     */
    private fun scrollToStepDelayed(stepNumber: Int) {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                binding.stepperLayout.h(stepNumber)
            }
        }, 300)
    }

    /**
     * resetData is true only when step 0 is completed and the operation is not troubleshooting.
     * Example: an installation with screenToFollow 1, accountType() 0 and step 0 done opens
     * AssetListActivity with reset_data true. CLEAR_TOP with SINGLE_TOP returns to an existing
     * instance in the back stack instead of stacking a new one.
     */
    private fun navigateToNextScreen() {
        val resetData: Boolean = isFirstStepCompleted() && selectedOperation != TROUBLESHOOT_DEVICE
        if (screenToFollow != 1) {
            startAssetActionGrid()
        } else {
            val intent = when {
                accountType() == 0 ->
                    Intent(this, AssetListActivity::class.java)
                else ->
                    Intent(this, FleetAssetListActivity::class.java)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("reset_data", resetData)
            intent.putExtra("selected_operation", selectedOperation)
            startActivity(intent)
        }
    }

    /**
     * Uses the same clear-top flags but passes no extras. It is reached when screenToFollow is not
     * 1 and also directly when step 3 completes.
     */
    private fun startAssetActionGrid() {
        val intent = Intent(this, AssetActionGridActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    /**
     * A null or NONE type counts as a failed lookup and is passed on to the device fragment as it
     * is. Any other type is stored and pushed to the fragments.
     */
    private fun handleAvsDeviceInfo(deviceType: VehicleKit?) {
        if (deviceType == null || deviceType == VehicleKit.NONE)
            deviceFragment?.onDeviceLookupFailed(deviceType)
        else {
            avsDeviceType = deviceType
            updateStepperWithDevice()
        }
    }


    /**
     * The snackbar's retry repeats the lookup with the current deviceSerialNumber, or with an
     * empty string when it is null. lookUpDeviceType keeps that field up to date.
     */
    private fun handleDeviceApiFailure(failure: Failure?) {
        deviceFragment?.onDeviceLookupFailed(null)
        AppUtils.makeErrorSnackbar(binding.root, failure, null, View.OnClickListener { viewModel.loadDeviceBySerialNumber(deviceSerialNumber ?: "") })
    }

    /**
     * The progress bar is hidden first, so the retry through requestUnPairing can show it again.
     * showUnPairFailedDialog is handed to the snackbar as its callback.
     */
    private fun handleUnPairingFailure(failure: Failure?) {
        hideProgress()
        AppUtils.makeErrorSnackbar(binding.root, failure, ::showUnPairFailedDialog, View.OnClickListener { requestUnPairing() })
    }

    /**
     * unPairResult carries only Unit. A successful unpair always leaves this screen.
     */
    private fun handleUnPairingSuccess(result: Unit) {
        navigateToNextScreen()
        hideProgress()
    }

    /**
     * The dialog is created here because the click listener, confirmQuit and
     * showUnPairFailedDialog all use this lateinit field. The state stream is routed to the unpair
     * failure handler.
     */
    private fun observeViewModel() {
        dialog = BaseDialogFragment()
        observe(viewModel.unPairResult, ::handleUnPairingSuccess)
        observe(viewModel.deviceType, ::handleAvsDeviceInfo)
        observe(viewModel.apiFailure, ::handleDeviceApiFailure)
        observe(viewModel.state, ::handleUnPairingFailure)
    }

    /**
     * Fragments are looked up by class-name tag first, so after recreation the restored instances
     * are reused rather than added a second time. The step numbers passed to newInstance (0–3)
     * match the mapping in createStepContentView().
     */
    @SuppressLint("InflateParams")
    private fun inflateStepViews() {
        // Each view is inflated with no root and attach false, because the stepper places it later
        // through createStepContentView.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        scanDeviceStepView = inflater.inflate(R.layout.view_scan_device_step, null, false)
        validationStepView = inflater.inflate(R.layout.view_validation_step, null, false)
        testAccessoriesStepView = inflater.inflate(R.layout.view_test_accessories_step, null, false)
        temperCheckStepView = inflater.inflate(R.layout.view_temper_check_step, null, false)
        val fragmentManager = supportFragmentManager
        deviceFragment = fragmentManager.findFragmentByTag(AtiInstallScreen::class.java.name) as AtiInstallScreen?
        if (deviceFragment == null) {
            // The device fragment receives the operation, the asset id and the serial number
            // (empty when null), so onCreate must read the intent extras before this runs.
            deviceFragment = AtiInstallScreen.newInstance(0, selectedOperation, assetId, deviceSerialNumber
                ?: "")
            fragmentManager.beginTransaction().add(R.id.fl_device_fragment_container, deviceFragment!!,
                    AtiInstallScreen::class.java.name).commit()
        }

        testAccessoriesFragment = fragmentManager.findFragmentByTag(ScanDeviceScreen::class.java.name) as ScanDeviceScreen?
        if (testAccessoriesFragment == null) {
            testAccessoriesFragment = ScanDeviceScreen.newInstance(2)
            fragmentManager.beginTransaction().add(R.id.fl_test_accessories_fragment_container, testAccessoriesFragment!!,
                    ScanDeviceScreen::class.java.name).commit()
        }

        validationFragment = fragmentManager.findFragmentByTag(ValidationStepFragment::class.java.name) as ValidationStepFragment?
        if (validationFragment == null) {
            validationFragment = ValidationStepFragment.newInstance(1, ProductType.ATI)
            fragmentManager.beginTransaction().add(R.id.fl_validation_fragment_container, validationFragment!!,
                    ValidationStepFragment::class.java.name).commit()
        }

        temperCheckFragment = fragmentManager.findFragmentByTag(PairedDeviceScreen::class.java.name) as PairedDeviceScreen?
        if (temperCheckFragment == null) {
            temperCheckFragment = PairedDeviceScreen.newInstance(3)
            fragmentManager.beginTransaction().add(R.id.fl_temper_check_fragment_container, temperCheckFragment!!,
                    PairedDeviceScreen::class.java.name).commit()
        }
    }

    /**
     * Step 0's completion decides whether quitting needs confirmation and whether reset_data is
     * true.
     */
    private fun isFirstStepCompleted(): Boolean {
        return binding.stepperLayout.isStepCompleted(0)
    }

    private fun sendDeviceInfo() {
        notifyDeviceFragment(deviceSerialNumber, deviceId)
    }

    /**
     * Shows the progress bar, which only the success or failure handler hides again.
     */
    private fun requestUnPairing() {
        showProgress()
        viewModel.unPairAsset(assetId)
    }

    /**
     * A result is forwarded only on RESULT_OK while step 0 is active; in every other case it is
     * dropped. Null data gives the fragment a null string.
     */
    private fun handleScannerResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (binding.stepperLayout.activeStepNumber == 0) {
                deviceFragment?.onScanResult(data?.getStringExtra("KEY_SCANNER_RESULT"))
            }
        }
    }

    private fun setupStepper() {
        // The titles come from the resource array. Both subtitle arrays have four entries, one per
        // step, and step 0's subtitle is always empty.
        val steps = resources.getStringArray(R.array.installation_steps)
        val subTitles: Array<String>
        if (selectedOperation == TROUBLESHOOT_DEVICE) {
            val nextStepLabel = getString(R.string.tap_to_begin)
            subTitles = arrayOf("", nextStepLabel, nextStepLabel, nextStepLabel)
        } else {
            subTitles = arrayOf("", "", "", "")
        }

        val primaryColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary)

        val statusBarColor = ContextCompat.getColor(applicationContext, R.color.status_bar_orange)
        val buttonBackgroundColor =
            ContextCompat.getColor(this, R.color.text_color_dark)
        val inactiveTextColor = ContextCompat.getColor(this, R.color.disabled_step)
    val buttonDisabledBackgroundColor =
    ContextCompat.getColor(this, R.color.disabled_button_background)
    val buttonDisabledTextColor =
    ContextCompat.getColor(this, R.color.disabled_button)
        VerticalStepperFormLayout.Builder
            .newInstance(binding.stepperLayout, steps, this, this)
            .primaryColor(primaryColor)
            .primaryDarkColor(statusBarColor)
            .stepsSubtitles(subTitles)
            .j(buttonBackgroundColor)
            .i(inactiveTextColor)
            .b(buttonDisabledTextColor)
            .a(buttonDisabledBackgroundColor)
            .h(true)
            .c(false)
            .init()

        // Step 0 keeps the stepper's default text. Steps 1–3 get custom button text through setStepButtonText().
        setStepButtonText(1, getString(R.string.start))
        setStepButtonText(2, getString(R.string.confirm_label))
        setStepButtonText(3, getString(R.string.confirm_label))
    }


    /**
     * A null toolbar leaves the action bar untouched. The title is set on the support action bar
     * through a string template.
     */
    private fun setupToolbar(toolbar: Toolbar?, title: String) {
        toolbar?.let {
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setTitle("$title")
            }
            it.setNavigationIcon(R.drawable.ic_back_arrow_black)
        }
    }

    /**
     * The validation fragment always receives the type. Troubleshooting then shows the device info
     * and enables skipping, while an installation tells the device fragment that the type is
     * resolved.
     */
    private fun updateStepperWithDevice() {
        validationFragment?.setDeviceType(avsDeviceType)
        if (selectedOperation == TROUBLESHOOT_DEVICE) {
            sendDeviceInfo()
            binding.stepperLayout.setSkipStepEnabled(true)
        } else {
            deviceFragment?.onDeviceTypeResolved(avsDeviceType)
        }
    }

    /**
     * The progress bar is hidden only after the fragment has been updated.
     */
    private fun notifyDeviceFragment(serialNumber: String?, id: String?) {
        deviceFragment?.showDeviceInfo(serialNumber, id, true)
        hideProgress()
    }

    private fun showUnPairFailedDialog() {
        dialog.showTwoButtonAlert(this, R.string.error, R.string.delete_installation_error, R.string.retry, R.string.cancel, stepperDialogClickListener, stepperDialogClickListener)
    }

    /**
     * The active step maps as 1 → "step2" and 2 → "step3"; every other value, including 0 and -1,
     * gives "NA". Example: abandoning while step 2 is active logs "step3".
     */
    private fun trackAbandonInstallation(step: Int) {
        val lastSuccessfulCompletedStep = when (step) {
            1 -> {
                "step2"
            }
            2 -> {
                "step3"
            }
            else -> {
                "NA"
            }
        }

        val eventKey = "ABANDON_INSTALLATION"
        val props: MutableMap<String, Any?> = HashMap()
        props["assetName"] = assetName
        props["deviceSerialNumber"] = deviceSerialNumber ?: ""
        props["deviceId"] = deviceId ?: ""
        props["assetId"] = assetId
        props["step"] = lastSuccessfulCompletedStep
        props["selectedAction"] = selectedOperation.label
        Analytics.logEventWithProperties(eventKey, props)
    }

    /**
     * Uses the same properties as the abandon event but without a step. It is logged only from
     * completeStep(3).
     */
    private fun trackInstallationCompleted() {
        val eventKey = "INSTALLATION_COMPLETED_SUCCESSFULLY"
        val props: MutableMap<String, Any?> = HashMap()
        props["assetName"] = assetName
        props["deviceSerialNumber"] = deviceSerialNumber ?: ""
        props["deviceId"] = deviceId ?: ""
        props["assetId"] = assetId
        props["selectedAction"] = selectedOperation.label
        Analytics.logEventWithProperties(eventKey, props)
    }

    /**
     * Request code 111 goes to scanner handling. Every other code, including the resolution
     * started in onResult, goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            111 -> handleScannerResult(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back always goes through confirmQuit and never calls super.onBackPressed directly.
     */
    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        confirmQuit()
    }

    /**
     * The dialog appears only for an installation whose step 0 is completed. Troubleshooting logs
     * an abandon with -1, which becomes "NA", and then leaves. An installation that has not
     * finished step 0 leaves without logging anything.
     */
    private fun confirmQuit() {
        if (isFirstStepCompleted() && selectedOperation != TROUBLESHOOT_DEVICE) {
                dialog.showTwoButtonAlert(this,
                    R.string.quit_installation_title,
                    R.string.quit_installation_message,
                    R.string.quit,
                    R.string.cancel,
                    stepperDialogClickListener,
                    stepperDialogClickListener)

        } else {
            if (selectedOperation == TROUBLESHOOT_DEVICE) {
                val lastSuccessfulCompletedStep = -1
                trackAbandonInstallation(lastSuccessfulCompletedStep)
            }
            navigateToNextScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarColor(window, R.color.status_bar_black)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_installation)
        setupToolbar(binding.toolbarInstallation.toolbar,
            getString(R.string.installation))
        observeViewModel()

        // isRestored and completedSteps are set only when the activity is being recreated.
        savedInstanceState?.let {
            isRestored = true
            completedSteps = savedInstanceState.getBooleanArray(stepsCompletedKey)
        }
        intent?.let { args ->
            assetId = args.getStringExtra("asset_id") ?: ""
            assetName = args.getStringExtra("asset_name") ?: ""
            selectedOperation = args.getSerializableExtra("selected_operation") as TableOfContentOperation
            args.extras?.let { bundle ->
                if (bundle.containsKey("device_serial_number")) {
                    deviceSerialNumber = args.getStringExtra("device_serial_number")
                }
            }

            args.extras?.let { bundle ->
                if (bundle.containsKey("device_id")) {
                    deviceId = args.getStringExtra("device_id")
                }
            }

            // When troubleshooting with a device id, this starts a lookup keyed by that id. The
            // type arrives through the deviceType observer and goes into handleAvsDeviceInfo.
            if (selectedOperation == TROUBLESHOOT_DEVICE && deviceId != null) {
                viewModel.loadDeviceBySerialNumber(deviceId!!)
            }

            // The subtitle stays hidden unless the serial number is non-blank.
            if (!deviceSerialNumber.isNullOrBlank()) {
                binding.toolbarInstallation.subtitleText.text = deviceSerialNumber
                binding.toolbarInstallation.subtitleText.visibility = View.VISIBLE
            }
            if (assetName.isNotBlank()) {
                binding.toolbarInstallation.titleText.text = assetName.trim()
            }
            // The containsKey check keeps the -1 default when the extra is absent.
            if(args.extras?.containsKey("screenToFollow") == true){
                screenToFollow = args.extras?.getInt("screenToFollow") ?: -1
            }
        }

        // Views and fragments are built before setupStepper, so createStepContentView has views to
        // return once the stepper asks for them.
        inflateStepViews()
        restoreCompletedSteps()
        setupStepper()
        // Bringing the progress bar to the front draws it above the step content.
        binding.progressBar.bringToFront()
        binding.contentLayout.invalidate()
    }

    /**
     * Home runs the same back flow, and super's result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that onCreate reads back into completedSteps.
        outState.putBooleanArray(stepsCompletedKey, binding.stepperLayout.completedSteps)
    }

    override fun onStart() {
        super.onStart()
        Analytics.trackPageView("SCREEN_INSTALLATION")
    }

    companion object {
        private const val stepsCompletedKey = "steps_completed"
    }

    override fun setStepButtonText(stepNumber: Int, text: String) {
        binding.stepperLayout.c0(stepNumber, text)
    }

    /**
     * Sends the same asset and device properties as the other events, with no action and no step.
     */
    override fun logAssetEvent(eventKey: String) {
        val props: MutableMap<String, Any?> = HashMap()
        props["assetName"] = assetName
        props["deviceSerialNumber"] = deviceSerialNumber ?: ""
        props["deviceId"] = deviceId ?: ""
        props["assetId"] = assetId
        Analytics.logEventWithProperties(eventKey, props)
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun markStepUncompleted(stepNumber: Int) {
        // Clears the step's subtitle to an empty string.
        binding.stepperLayout.setStepAsUncompleted(stepNumber, "")
    }

    /**
     * Resets steps 1–3 and their fragments, while step 0 is kept. resetStepLabels only covers
     * steps 1 and 2, so step 3 gets its continue text separately through the same call setStepButtonText() makes.
     */
    override fun resetSteps() {
        markStepUncompleted(1)
        validationFragment?.resetStep()

        markStepUncompleted(2)
        testAccessoriesFragment?.resetStep()

        markStepUncompleted(3)
        temperCheckFragment?.resetStep()
        resetStepLabels()
        binding.stepperLayout.c0(3, getString(R.string.lbl_continue))
        binding.stepperLayout.goToStep(1, false)
    }

    private fun resetStepLabels() {
        if (selectedOperation == TROUBLESHOOT_DEVICE) {
            val nextStepLabel = getString(R.string.tap_to_begin)
            binding.stepperLayout.setStepSubtitle(1, nextStepLabel)
            binding.stepperLayout.setStepSubtitle(2, nextStepLabel)
        } else {
            binding.stepperLayout.setStepSubtitle(1, "")
            binding.stepperLayout.setStepSubtitle(2, "")
        }
    }

    /**
     * Example: completeStep(1) sets the validation subtitle, marks step 1 complete, advances to
     * the next step and stores currentStep 1. A repeated completeStep(1) only rewrites the
     * subtitle. Step 3 logs the completion and opens the action grid without marking the step or
     * touching currentStep.
     */
    override fun completeStep(stepNumber: Int) {
        if (stepNumber == 1) {
            binding.stepperLayout.setStepSubtitle(1, getString(R.string.validation_complete))
        } else if (stepNumber == 2) {
            binding.stepperLayout.setStepSubtitle(2, getString(R.string.test_accessories_complete))
        }
        if (stepNumber == 3) {
            trackInstallationCompleted()
            startAssetActionGrid()
        }else{
            if (currentStep != stepNumber) {
                binding.stepperLayout.setStepAsCompleted(stepNumber)
                binding.stepperLayout.goToNextStep()
                binding.stepperLayout.h(stepNumber)
            }
            currentStep = stepNumber
        }
    }

    /**
     * Returns null for any number outside 0–3.
     */
    override fun createStepContentView(stepNumber: Int): View? {
        return when (stepNumber) {
            0 -> scanDeviceStepView
            1 -> validationStepView
            2 -> testAccessoriesStepView
            3 -> temperCheckStepView
            else -> null
        }
    }

    override fun scrollToStep(stepNumber: Int) {
        binding.stepperLayout.h(stepNumber)
    }

    override fun disableStepButton(stepNumber: Int) {
        binding.stepperLayout.b0(stepNumber)
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.INVISIBLE
    }

    override fun enableStepButtonUnlessCompleted(stepNumber: Int) {
        // Indexes the stepper's completedSteps directly, so stepNumber must be within its bounds.
        if (binding.stepperLayout.completedSteps[stepNumber].not()) {
            binding.stepperLayout.q(stepNumber)
        }
    }

    /**
     * Step 1 loads the asset before calling enableStepButtonUnlessCompleted(), while steps 2 and 3
     * call it first. Step 1 also passes the device fragment's stepSummary() to step 0.
     */
    override fun prepareStep(stepNumber: Int) {
        when (stepNumber) {
            1 -> {
                validationFragment?.loadAsset(assetId)
                enableStepButtonUnlessCompleted(1)
                binding.stepperLayout.setStepSubtitle(0, deviceFragment?.stepSummary())
            }
            2 -> {
                enableStepButtonUnlessCompleted(2)
                testAccessoriesFragment?.loadAsset(assetId)
            }
            3 -> {
                enableStepButtonUnlessCompleted(3)
                temperCheckFragment?.loadAsset(assetId)
            }
        }
    }

    override fun showStepSubtitle(stepNumber: Int, text: String?, color: Int) {
        binding.stepperLayout.d0(stepNumber, text, color)
    }

    /**
     * The id is stored as deviceSerialNumber, so later retries and analytics events use it.
     */
    override fun lookUpDeviceType(deviceId : String) {
        deviceSerialNumber = deviceId
        viewModel.loadDeviceBySerialNumber(deviceId)
    }

    /**
     * Only RESOLUTION_REQUIRED is acted on; every other status code is ignored. The resolution
     * result comes back through onActivityResult to super.
     */
    override fun onResult(result: Result) {
        val status = result.status
        if (status.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try { // Show the dialog by calling startResolutionForResult().
                status.startResolutionForResult(this, 0x64)
            } catch (e: IntentSender.SendIntentException) { // Ignore the error.
            }
        }
    }

    /**
     * Each branch returns early while the progress bar is VISIBLE, so opening a step during a
     * pending request does not notify its fragment. hideProgress() sets INVISIBLE, which counts as idle here.
     */
    override fun onStepOpening(stepNumber: Int) {
        when (stepNumber) {
            0 -> {
                if(binding.progressBar.visibility == View.VISIBLE){
                    return
                }
                deviceFragment?.onStepOpened()
            }
            1 -> {
                if(binding.progressBar.visibility == View.VISIBLE){
                    return
                }
                validationFragment?.onStepOpened()
            }
            2 -> {
                if(binding.progressBar.visibility == View.VISIBLE){
                    return
                }
                testAccessoriesFragment?.onStepOpened()
            }
            3 -> {
                if(binding.progressBar.visibility == View.VISIBLE){
                    return
                }
                temperCheckFragment?.onStepOpened()
            }
        }
    }

    /**
     * A null failure is replaced with an UnexpectedFailure that wraps a new Exception, so
     * errorBody always holds a serialized JSON body.
     */
    override fun logTamperFailure(failure: Failure?) {
        val eventKey = "TAMPER_VALIDATION_FAILURE"
        val props: MutableMap<String, Any?> = HashMap()
        props["assetName"] = assetName
        props["deviceSerialNumber"] = deviceSerialNumber ?: ""
        props["deviceId"] = deviceId ?: ""
        props["assetId"] = assetId
        val json = GsonInstrumentation.toJson(Gson(), ErrorMapper.toErrorBody(
            failure ?: ApiResult.UnexpectedFailure(
                java.lang.Exception()
            )))
        props["errorBody"] = json
        Analytics.logEventWithProperties(eventKey, props)
    }

    override fun enableStepButton(stepNumber: Int) {
        // Unlike enableStepButtonUnlessCompleted, this applies no completion check.
        binding.stepperLayout.q(stepNumber)
    }

    override fun sendData() {
    }
}
