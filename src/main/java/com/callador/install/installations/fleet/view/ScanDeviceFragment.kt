package com.callador.install.installations.fleet.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.callador.atiinstall.R
import com.callador.install.asset.validation.SerialNumberAdapter
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.databinding.InstallFormBinding
import com.callador.install.device.check.DeviceAssetViewModel
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.model.DevicesCollection
import com.callador.install.installations.ati.model.PairedDeviceCollection
import com.callador.install.installations.ati.model.PairedDevices
import com.callador.install.installations.ati.model.ScanDeviceStepApiFailure
import com.callador.install.installations.ati.view.ScannerActivity
import com.callador.install.installations.ati.view.StepperCallback
import com.callador.install.installations.ati.view.VehicleKit
import com.callador.install.installations.fleet.model.FvsDeviceCollectionModel
import com.callador.install.model.Instrumentation
import com.callador.install.prefs.PreferenceStore
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import app.livedata.observe.observe

/**
 * Step 0 of the fleet installation: the device serial (with FVS suggestions, or scanned), the
 * transaction type, the harness type and the installation location. Continuing looks up the
 * device's type through the activity, finds the device, pairs it with the asset (replacing a
 * device the asset already has) and appends the form to the asset's notes; then step 1 is
 * prepared and this step completed.
 */
class ScanDeviceFragment : Fragment() {

    /**
     * The pairing runs as a chain of requests; each result is taken only in the stage that asked
     * for it, so a LiveData value delivered again to a new view does not repeat a step.
     */
    private enum class Stage {
        IDLE, LOOKING_UP_TYPE, FINDING_DEVICE, CHECKING_DEVICE_PAIRING, CHECKING_ASSET_PAIRING,
        UNPAIRING, PAIRING, WRITING_NOTES, DONE
    }

    companion object {
        private const val KEY_STEP_NUMBER = "step_number"
        private const val KEY_OPERATION = "selected_operation"
        private const val KEY_ASSET_ID = "asset_id"
        private const val KEY_SERIAL_NUMBER = "device_serial_number"
        private const val KEY_STAGE = "stage"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_NOTES = "notes"
        const val REQUEST_SCANNER = 111
        private const val REQUEST_CAMERA_PERMISSION = 113

        fun newInstance(
            stepNumber: Int,
            operation: TableOfContentOperation,
            assetId: String,
            serialNumber: String
        ): ScanDeviceFragment {
            val fragment = ScanDeviceFragment()
            val args = Bundle()
            args.putInt(KEY_STEP_NUMBER, stepNumber)
            args.putSerializable(KEY_OPERATION, operation)
            args.putString(KEY_ASSET_ID, assetId)
            args.putString(KEY_SERIAL_NUMBER, serialNumber)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: InstallFormBinding
    var serialAdapter: SerialNumberAdapter? = null

    private val viewModel: DeviceAssetViewModel by lazy {
        ViewModelProvider(this, null, null).invoke() as DeviceAssetViewModel
    }
    private val preferences: PreferenceStore? by lazy { ServiceProvider(this, null, null).invoke() }
    private val dialog = BaseDialogFragment()

    private var stepper: StepperCallback? = null
    private var stepNumber = 0
    private var assetId = ""

    private var stage = Stage.IDLE
    private var serialNumber = ""
    private var deviceId = ""
    private var notes = ""

    /** Set while the serial is written by the code, so that no suggestion search follows. */
    private var isSerialSetInternally = false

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
        arguments?.let {
            stepNumber = it.getInt(KEY_STEP_NUMBER)
            assetId = it.getString(KEY_ASSET_ID).orEmpty()
            serialNumber = it.getString(KEY_SERIAL_NUMBER).orEmpty()
        }
        savedInstanceState?.let {
            stage = Stage.valueOf(it.getString(KEY_STAGE) ?: Stage.IDLE.name)
            serialNumber = it.getString(KEY_SERIAL_NUMBER).orEmpty()
            deviceId = it.getString(KEY_DEVICE_ID).orEmpty()
            notes = it.getString(KEY_NOTES).orEmpty()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fleet_scan_device_step, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSerialField()
        setupChoiceField(binding.transactionTypeInput, binding.transactionTypeLayout, R.array.fleet_transaction_types)
        setupChoiceField(binding.harnessTypeInput, binding.harnessTypeLayout, R.array.fleet_harness_types)
        binding.etInstallationLocation.addTextChangedListener(FormWatcher(binding.locationLayout))
        if (savedInstanceState == null && serialNumber.isNotBlank()) {
            setSerialNumber(serialNumber)
        }
        if (stage == Stage.DONE) {
            setFormEnabled(false)
        }
        observeViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_STAGE, stage.name)
        outState.putString(KEY_SERIAL_NUMBER, serialNumber)
        outState.putString(KEY_DEVICE_ID, deviceId)
        outState.putString(KEY_NOTES, notes)
    }

    private fun observeViewModel() {
        viewLifecycleOwner.observe(viewModel.fvsDevices, FvsDeviceCollectionHandler(this))
        viewLifecycleOwner.observe(viewModel.devicesCollection, PlatformDeviceCollectionHandler(this))
        viewLifecycleOwner.observe(viewModel.pairedDeviceCollection, PairedDeviceCollectionHandler(this))
        viewLifecycleOwner.observe(viewModel.pairedDevices, AssetAssociationsHandler(this))
        viewLifecycleOwner.observe(viewModel.unPairSuccess, AssetUnPairHandler(this))
        viewLifecycleOwner.observe(viewModel.instrumentation, InstrumentationResponseHandler(this))
        viewLifecycleOwner.observe(viewModel.assetModel, PlatformAssetUpdateHandler(this))
        viewLifecycleOwner.observe(viewModel.scanFailure, ApiFailureHandler(this))
        viewLifecycleOwner.observe(viewModel.state, GenericFailureHandler(this))
    }

    private fun setupSerialField() {
        binding.etSerialNumber.setOnTouchListener(SerialNumberTouchListener(this))
        binding.etSerialNumber.onItemClickListener = SerialItemClickListener(this)
        binding.etSerialNumber.addTextChangedListener(object : FormWatcher(binding.deviceNumberLayout) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val text = s?.toString()?.trim().orEmpty()
                // Suggestions are searched at FVS from the completion threshold on; the adapter
                // then narrows them as the user types on.
                if (!isSerialSetInternally && text.length >= binding.etSerialNumber.threshold) {
                    viewModel.searchDeviceCollectionBySerialNumber(text)
                }
            }
        })
    }

    /** A read-only field whose value is picked from the given list. */
    private fun setupChoiceField(field: AutoCompleteTextView, layout: TextInputLayout, choices: Int) {
        field.setAdapter(
            ArrayAdapter(
                requireContext(),
                R.layout.text_spinner_dropdown_item,
                resources.getStringArray(choices)
            )
        )
        field.keyListener = null
        field.setOnClickListener { field.showDropDown() }
        field.addTextChangedListener(FormWatcher(layout))
    }

    /** Clears the field's error on any change and brings the step's button up to date. */
    private open inner class FormWatcher(private val layout: TextInputLayout) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            updateContinueState()
        }
    }

    private fun isFormComplete(): Boolean =
        binding.etSerialNumber.text.toString().isNotBlank() &&
            binding.transactionTypeInput.text.toString().isNotBlank() &&
            binding.harnessTypeInput.text.toString().isNotBlank() &&
            binding.etInstallationLocation.text.toString().isNotBlank()

    /** The step's button is enabled only while every field is filled in. */
    private fun updateContinueState() {
        if (stage == Stage.DONE) return
        if (isFormComplete()) {
            stepper?.enableStepButtonUnlessCompleted(stepNumber)
        } else {
            stepper?.disableStepButton(stepNumber)
        }
    }

    private fun setFormEnabled(enabled: Boolean) {
        binding.etSerialNumber.isEnabled = enabled
        binding.transactionTypeInput.isEnabled = enabled
        binding.harnessTypeInput.isEnabled = enabled
        binding.etInstallationLocation.isEnabled = enabled
    }

    /**
     * The step is opened, or its button tapped: with the form filled in, the pairing starts;
     * otherwise only the button is brought up to date. The stepper may call this before the view
     * exists.
     */
    fun onStepOpened() {
        if (!::binding.isInitialized || !isAdded || stage == Stage.DONE) return
        if (!isFormComplete()) {
            updateContinueState()
            return
        }
        AppUtils.hideKeyboard(activity)
        dismissSerialDropdown()
        serialNumber = binding.etSerialNumber.text.toString().trim()
        notes = getString(
            R.string.fleet_installation_notes,
            binding.transactionTypeInput.text.toString(),
            binding.harnessTypeInput.text.toString(),
            binding.etInstallationLocation.text.toString().trim()
        )
        deviceId = ""
        stepper?.showProgress()
        moveTo(Stage.LOOKING_UP_TYPE)
    }

    private fun moveTo(next: Stage) {
        stage = next
        runStage()
    }

    /** Sends the request of the current stage; a retry sends it again. */
    private fun runStage() {
        when (stage) {
            Stage.LOOKING_UP_TYPE -> stepper?.lookUpDeviceType(serialNumber)
            Stage.FINDING_DEVICE -> viewModel.searchDeviceCollection(serialNumber)
            Stage.CHECKING_DEVICE_PAIRING -> viewModel.fetchPairedDeviceCollection(deviceId)
            Stage.CHECKING_ASSET_PAIRING -> viewModel.queryAssetAssociation(assetId)
            Stage.UNPAIRING -> viewModel.unPairAsset(assetId)
            Stage.PAIRING -> viewModel.createInstrumentation(assetId, deviceId)
            Stage.WRITING_NOTES -> viewModel.fetchAsset(notes, assetId)
            else -> Unit
        }
    }

    /** Ends the pairing with the message on the serial field. */
    private fun stopWithSerialError(messageRes: Int) {
        stage = Stage.IDLE
        stepper?.hideProgress()
        binding.deviceNumberLayout.error = getString(messageRes)
    }

    /** Shows the failure; its retry sends the failed request again. */
    private fun showFailure(failure: Failure?) {
        stepper?.hideProgress()
        AppUtils.makeErrorSnackbar(
            binding.root,
            failure,
            listener = View.OnClickListener {
                stepper?.showProgress()
                runStage()
            }
        )
    }

    /** The activity found the device's kit at FVS: the device is looked up on the platform. */
    fun setDeviceType(deviceType: VehicleKit) {
        if (stage != Stage.LOOKING_UP_TYPE) return
        moveTo(Stage.FINDING_DEVICE)
    }

    /**
     * NONE: the kit is not one the fleet installation supports. Null: the lookup failed, and the
     * activity offers a retry, which comes back through setDeviceType.
     */
    fun onDeviceTypeUnavailable(deviceType: VehicleKit?) {
        if (stage != Stage.LOOKING_UP_TYPE) return
        if (deviceType == VehicleKit.NONE) {
            stopWithSerialError(R.string.fleet_device_type_unsupported)
        } else {
            stepper?.hideProgress()
        }
    }

    /**
     * Troubleshooting: the asset's device is already paired. Its serial is shown and kept, and
     * step 1 is prepared so that the checks can be run on it.
     */
    fun setDeviceDetails(serialNumber: String?, deviceId: String?, isPaired: Boolean) {
        this.serialNumber = serialNumber.orEmpty()
        this.deviceId = deviceId.orEmpty()
        if (::binding.isInitialized) {
            setSerialNumber(this.serialNumber)
            binding.etSerialNumber.isEnabled = !isPaired
        }
        if (isPaired) {
            stepper?.prepareStep(stepNumber + 1)
        }
    }

    fun onPlatformDeviceCollectionSuccess(collection: DevicesCollection?) {
        if (stage != Stage.FINDING_DEVICE) return
        val devices = collection?.content.orEmpty()
        val device = devices.firstOrNull { it.serialNumber.equals(serialNumber, ignoreCase = true) }
            ?: devices.firstOrNull()
        val id = device?.id
        if (id.isNullOrEmpty()) {
            stopWithSerialError(R.string.fleet_device_not_found)
            return
        }
        deviceId = id
        moveTo(Stage.CHECKING_DEVICE_PAIRING)
    }

    /** The device's pairings: none, with this asset, or with another asset. */
    fun handlePairedDeviceCollectionSuccess(collection: PairedDeviceCollection?) {
        if (stage != Stage.CHECKING_DEVICE_PAIRING) return
        val pairing = collection?.content?.firstOrNull { it.deviceId == deviceId }
            ?: collection?.content?.firstOrNull()
        when {
            pairing == null -> moveTo(Stage.CHECKING_ASSET_PAIRING)
            pairing.assetId == assetId -> moveTo(Stage.WRITING_NOTES)
            else -> stopWithSerialError(R.string.fleet_device_paired_elsewhere)
        }
    }

    /** The asset's pairing: a device other than this one is unpaired first. */
    fun handleAssetAssociations(pairedDevices: PairedDevices?) {
        if (stage != Stage.CHECKING_ASSET_PAIRING) return
        val pairedDeviceId = pairedDevices?.deviceId
        when {
            pairedDeviceId.isNullOrEmpty() -> moveTo(Stage.PAIRING)
            pairedDeviceId == deviceId -> moveTo(Stage.WRITING_NOTES)
            else -> moveTo(Stage.UNPAIRING)
        }
    }

    fun handleAssetUnPair(unit: Unit?) {
        if (stage != Stage.UNPAIRING) return
        moveTo(Stage.PAIRING)
    }

    fun handleInstrumentationResponse(instrumentation: Instrumentation?) {
        if (stage != Stage.PAIRING) return
        moveTo(Stage.WRITING_NOTES)
    }

    /** The notes are on the asset: step 1 is prepared and this step completed. */
    fun handleUpdatePlatformAsset(asset: AssetModel?) {
        if (stage != Stage.WRITING_NOTES) return
        stage = Stage.DONE
        setFormEnabled(false)
        stepper?.hideProgress()
        stepper?.prepareStep(stepNumber + 1)
        stepper?.completeStep(stepNumber)
    }

    /** Failures of the device lookup (1), the device's pairings (3) and the notes (4, 5). */
    fun handleApiFailure(failure: ScanDeviceStepApiFailure?) {
        val expected = when (failure?.apiType) {
            1 -> Stage.FINDING_DEVICE
            3 -> Stage.CHECKING_DEVICE_PAIRING
            4, 5 -> Stage.WRITING_NOTES
            else -> null
        }
        if (failure == null || stage != expected) return
        showFailure(failure.failure)
    }

    /**
     * Failures of the asset's pairing, the unpairing and the pairing. An asset with no device
     * answers 404 to the pairing query, so the device is paired.
     */
    fun handleGenericFailure(failure: Failure?) {
        when (stage) {
            Stage.CHECKING_ASSET_PAIRING ->
                if (failure is ApiResult.ApiError && failure.code == 404) {
                    moveTo(Stage.PAIRING)
                } else {
                    showFailure(failure)
                }

            Stage.UNPAIRING, Stage.PAIRING -> showFailure(failure)
            else -> Unit
        }
    }

    /** The serial suggestions found at FVS. */
    fun handleFvsDeviceCollection(model: FvsDeviceCollectionModel?) {
        if (!::binding.isInitialized) return
        val serialNumbers = ArrayList(model?.data.orEmpty().map { it.serialNumber })
        serialAdapter = SerialNumberAdapter(requireContext(), R.layout.text_spinner_dropdown_item, serialNumbers)
        binding.etSerialNumber.setAdapter(serialAdapter)
        if (serialNumbers.isNotEmpty() && binding.etSerialNumber.hasFocus() && stage == Stage.IDLE) {
            binding.etSerialNumber.refreshSuggestions()
        }
    }

    fun setSerialNumber(serialNumber: String) {
        isSerialSetInternally = true
        binding.etSerialNumber.setText(serialNumber, false)
        binding.etSerialNumber.setSelection(binding.etSerialNumber.text.length)
        isSerialSetInternally = false
    }

    fun dismissSerialDropdown() {
        binding.etSerialNumber.dismissDropDown()
    }

    /**
     * The serial field's end action: opens the scanner. Its result (request 111) comes back through
     * the activity's onScanResult.
     */
    fun openScanner() {
        val activity = activity ?: return
        activity.startActivityForResult(Intent(activity, ScannerActivity::class.java), REQUEST_SCANNER)
    }

    /** The scanner needs the camera: asked once, again while a rationale applies, else settings. */
    fun requestCameraPermission() {
        val activity = activity ?: return
        when {
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED -> openScanner()

            preferences?.getBoolean("IS_FIRST_TIME_CAMERA_PERMISSION", true) != false -> {
                preferences?.putBoolean("IS_FIRST_TIME_CAMERA_PERMISSION", false)
                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            }

            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ->
                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)

            else -> dialog.showOkAlert(
                activity,
                R.string.permission_setting_title,
                R.string.fleet_camera_permission_message,
                R.string.ok
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openScanner()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onScanResult(result: String?) {
        if (result.isNullOrBlank() || !::binding.isInitialized || stage == Stage.DONE) return
        setSerialNumber(result.trim())
    }

    /** The serial shown as step 0's subtitle. */
    fun getSerialNumber(): String? =
        if (::binding.isInitialized) binding.etSerialNumber.text.toString().trim() else serialNumber
}
