package com.callador.install.installations.ati.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.livedata.observe.observe
import com.callador.atiinstall.R
import com.callador.install.asset.validation.SerialNumberAdapter
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.databinding.SerialNumberFieldBinding
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.install.prefs.PreferenceStore
import com.callador.install.events.viewmodel.DeviceViewModel
import com.callador.install.installations.ati.model.DevicesCollection
import com.callador.install.installations.ati.model.PairedDeviceCollection
import com.callador.install.installations.ati.model.PairedDevices
import com.callador.install.installations.ati.model.ScanDeviceStepApiFailure
import com.callador.install.model.AvsDeviceCollectionModel
import com.callador.install.model.Instrumentation
import kotlin.jvm.internal.FunctionReferenceImpl
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Step 0 of the ATI installation: the device serial number, with suggestions, then the device
 * lookup and the pairing of the device with the asset.
 *
 * Listeners and resolvers handed out by the screen; each holds the screen, so the screen stays
 * reachable while one is registered.
 */
class AtiInstallScreen : Fragment() {
    // Bound function references that forward to the screen's handlers.
    internal class DeviceCollectionHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "onDeviceCollectionSuccess",
            "onDeviceCollectionSuccess(Lcom/callador/install/installations/ati/model/DevicesCollection;)V",
            0
        ),
        Function1<DevicesCollection, Any?> {
        /**
         * The arity, name and JVM signature passed to FunctionReferenceImpl must match the target
         * method, because reference equality and reflection read them; a rename must update the
         * strings.
         */
        override fun invoke(p1: DevicesCollection) = handleDeviceCollection(p1)
        /**
         * receiver is the screen given to the constructor, so the cast holds for every instance
         * built here.
         */
        fun handleDeviceCollection(collection: DevicesCollection) {
            (receiver as AtiInstallScreen).onDeviceCollectionSuccess(collection)
        }
    }

    /**
     * Forwards to handlePairedDeviceCollectionSuccess; the name string differs from this class's
     * method name and must follow the screen's method.
     */
    internal class PairedDeviceCollectionHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handlePairedDeviceCollectionSuccess",
            "handlePairedDeviceCollectionSuccess(Lcom/callador/install/installations/ati/model/PairedDeviceCollection;)V",
            0
        ),
        Function1<PairedDeviceCollection, Any?> {
        override fun invoke(p1: PairedDeviceCollection) = handlePairedDeviceCollection(p1)
        fun handlePairedDeviceCollection(collection: PairedDeviceCollection) {
            (receiver as AtiInstallScreen).handlePairedDeviceCollectionSuccess(collection)
        }

    }

    internal class AssetAssociationsHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleAssetAssociations",
            "handleAssetAssociations(Lcom/callador/install/installations/ati/model/PairedDevices;)V",
            0
        ),
        Function1<PairedDevices, Any?> {
        override fun invoke(p1: PairedDevices) = handleAssetAssociations(p1)
        fun handleAssetAssociations(devices: PairedDevices) {
            (receiver as AtiInstallScreen).handleAssetAssociations(devices)
        }
    }

    /**
     * The unpair result carries only Unit, so the handler learns that the call finished and
     * nothing more.
     */
    internal class AssetUnpairHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleAssetUnPair",
            "handleAssetUnPair(Lkotlin/Unit;)V",
            0
        ),
        Function1<Unit, Any?> {
        override fun invoke(p1: Unit) = handleAssetUnpair(p1)
        fun handleAssetUnpair(unit: Unit) {
            (receiver as AtiInstallScreen).handleAssetUnPair(unit)
        }
    }

    internal class InstrumentationHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleInstrumentationResponse",
            "handleInstrumentationResponse(Lcom/callador/install/model/Instrumentation;)V",
            0
        ),
        Function1<Instrumentation, Any?> {
        override fun invoke(p1: Instrumentation) = handleInstrumentation(p1)

        fun handleInstrumentation(instrumentation: Instrumentation) {
            (receiver as AtiInstallScreen).handleInstrumentationResponse(instrumentation)
        }
    }

    /**
     * Accepts only ScanDeviceStepApiFailure; any other Failure type goes through
     * GenericFailureHandler instead.
     */
    internal class ApiFailureHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleApiFailure",
            "handleApiFailure(Lcom/callador/install/installations/ati/model/ScanDeviceStepApiFailure;)V",
            0
        ),
        Function1<ScanDeviceStepApiFailure, Any?> {
        override fun invoke(p1: ScanDeviceStepApiFailure) = handleScanFailure(p1)
        fun handleScanFailure(failure: ScanDeviceStepApiFailure) {
            (receiver as AtiInstallScreen).handleApiFailure(failure)
        }
    }

    internal class GenericFailureHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleGenericFailure",
            "handleGenericFailure(Lcom/callador/install/core/retrofit/exception/Failure;)V",
            0
        ),
        Function1<Failure, Any?> {
        override fun invoke(p1: Failure) = handleGenericFailure(p1)
        fun handleGenericFailure(failure: Failure) {
            (receiver as AtiInstallScreen).handleGenericFailure(failure)
        }
    }

    internal class AvsDeviceCollectionHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleAvsDeviceCollection",
            "handleAvsDeviceCollection(Lcom/callador/install/model/AvsDeviceCollectionModel;)V",
            0
        ),
        Function1<AvsDeviceCollectionModel, Any?> {
        override fun invoke(p1: AvsDeviceCollectionModel) = handleAvsDeviceCollection(p1)
        fun handleAvsDeviceCollection(model: AvsDeviceCollectionModel) {
            (receiver as AtiInstallScreen).handleAvsDeviceCollection(model)
        }
    }

    internal class SuggestionClickListener(private val screen: AtiInstallScreen) :
        AdapterView.OnItemClickListener {
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            val adapter = screen.serialAdapter
            // Strips leading and trailing spaces and control characters.
            val value = adapter?.getItem(position).toString().trim { it <= ' ' }
            screen.setSerialNumber(value)
        }
    }

    internal class SerialFieldTouchListener(private val screen: AtiInstallScreen) :
        View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Reacts only on finger lift; returning false leaves down and move events to the
            // field, so typing and selection keep working.
            if (event.action != MotionEvent.ACTION_UP) {
                return false
            }

            val drawableRight = screen.binding.serialNumberInput.run {
                // A touch counts as hitting the trailing icon when it lands in the field's end
                // padding, where the icon is drawn.
                if (event.x >= width - totalPaddingEnd) {
                    true
                } else {
                    false
                }
            }
            if (!drawableRight) {
                return false
            }

            // Below API 23 the action runs at once; from M on it goes through
            // requestCameraPermission first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                screen.onSerialNumberActionClick()
            } else {
                screen.requestCameraPermission()
            }
            // Consuming the up event stops the field from also treating it as an ordinary tap.
            return true
        }
    }

    /**
     * Each invoke asks Koin again; a null qualifier or parameters selects the default
     * PreferenceStore definition.
     */
    class ServiceResolver(
        private val owner: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
    ) : Function0<PreferenceStore> {
        override fun invoke(): PreferenceStore {
            return owner.getKoin().get<PreferenceStore>(qualifier, parameters)
        }
    }

    class ViewModelResolver(
        private val owner: ViewModelStoreOwner,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
    ) : Function0<ViewModel> {
        /**
         * Narrows the ViewModel return type. getViewModel returns the instance kept in owner's
         * ViewModelStore, so repeated calls share one DeviceViewModel while that store lives.
         */
        override fun invoke(): DeviceViewModel {
            return owner.getViewModel(DeviceViewModel::class, qualifier, parameters)
        }

    }

    companion object {
        private const val KEY_STEP_NUMBER = "step_number"
        private const val KEY_OPERATION = "selected_operation"
        private const val KEY_ASSET_ID = "asset_id"
        private const val KEY_SERIAL_NUMBER = "device_serial_number"
        private const val CAMERA_PERMISSION_REQUEST = 113
        /**
         * Suggestions are searched from this many typed characters on.
         */
        private const val SUGGESTION_MIN_LENGTH = 3

        fun newInstance(
            stepNumber: Int,
            operation: TableOfContentOperation,
            assetId: String,
            serialNumber: String
        ): AtiInstallScreen {
            val screen = AtiInstallScreen()
            val args = Bundle()
            args.putInt(KEY_STEP_NUMBER, stepNumber)
            args.putSerializable(KEY_OPERATION, operation)
            args.putString(KEY_ASSET_ID, assetId)
            args.putString(KEY_SERIAL_NUMBER, serialNumber)
            screen.arguments = args
            return screen
        }
    }

    lateinit var binding: SerialNumberFieldBinding
    var serialAdapter: SerialNumberAdapter? = null
    private val viewModel: DeviceViewModel by lazy { ViewModelResolver(this, null, null).invoke() }
    private val prefs: PreferenceStore by lazy(ServiceResolver(this, null, null))
    private var stepper: StepperCallback? = null
    private var stepNumber = 0
    private var assetId = ""
    private var operation: TableOfContentOperation? = null

    /**
     * The device found for the entered serial number; set by the device lookup.
     */
    private var deviceId: String? = null
    private var serialNumber: String? = null

    /**
     * Set once the device is paired with the asset, so a second tap only repeats the type lookup.
     */
    private var pairedSerialNumber: String? = null
    private var deviceType: VehicleKit? = null

    /**
     * Only a 404 of the asset-association query means the asset has no device: the other requests
     * report their failures through the same state.
     */
    private var awaitingAssetAssociation = false

    /**
     * True from the tap that starts the lookup until the step is completed or stopped, so results
     * delivered again to a new view are not taken for new ones.
     */
    private var pairing = false

    private val serialWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString()?.trim().orEmpty()
            if (text.isEmpty()) {
                stepper?.disableStepButton(stepNumber)
            } else {
                stepper?.enableStepButton(stepNumber)
            }
            if (text.length >= SUGGESTION_MIN_LENGTH && binding.serialNumberInput.isEnabled) {
                viewModel.searchDeviceCollection(text)
            }
        }
    }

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
            operation = it.getSerializable(KEY_OPERATION) as TableOfContentOperation?
            assetId = it.getString(KEY_ASSET_ID).orEmpty()
            serialNumber = it.getString(KEY_SERIAL_NUMBER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_scan_device_step, container, false)
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        serialAdapter = SerialNumberAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, ArrayList())
        binding.serialNumberInput.setAdapter(serialAdapter)
        binding.serialNumberInput.onItemClickListener = SuggestionClickListener(this)
        binding.serialNumberInput.setOnTouchListener(SerialFieldTouchListener(this))
        binding.serialNumberInput.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_camera, 0)
        if (!serialNumber.isNullOrBlank()) {
            binding.serialNumberInput.setText(serialNumber)
        }
        binding.serialNumberInput.addTextChangedListener(serialWatcher)
        if (binding.serialNumberInput.text.isNotBlank()) {
            stepper?.enableStepButton(stepNumber)
        }

        viewLifecycleOwner.observe(viewModel.avsDeviceCollection, AvsDeviceCollectionHandler(this)::invoke)
        viewLifecycleOwner.observe(viewModel.devicesCollection, DeviceCollectionHandler(this)::invoke)
        viewLifecycleOwner.observe(viewModel.pairedDeviceCollection, PairedDeviceCollectionHandler(this)::invoke)
        viewLifecycleOwner.observe(viewModel.pairedDevices, AssetAssociationsHandler(this)::invoke)
        viewLifecycleOwner.observe(viewModel.unpairResult, AssetUnpairHandler(this)::invoke)
        viewLifecycleOwner.observe(viewModel.instrumentation, InstrumentationHandler(this)::invoke)
        viewLifecycleOwner.observe(viewModel.scanFailure, ApiFailureHandler(this)::invoke)
        viewLifecycleOwner.observe(viewModel.state, GenericFailureHandler(this)::invoke)
    }

    /**
     * The stepper opens the step, or its button was tapped: with a serial number entered, the
     * device is looked up and paired; once paired and typed, the step is completed.
     */
    fun onStepOpened() {
        if (view == null) return
        val serial = binding.serialNumberInput.text.toString().trim()
        if (serial.isEmpty()) {
            stepper?.disableStepButton(stepNumber)
            return
        }
        // Paired and typed: the step is done, opening it again changes nothing.
        if (serial == pairedSerialNumber && deviceType != null) return
        AppUtils.hideKeyboard(activity)
        binding.serialNumberInput.dismissDropDown()
        stepper?.markStepUncompleted(stepNumber)
        stepper?.showProgress()
        pairing = true
        if (serial == pairedSerialNumber) {
            stepper?.lookUpDeviceType(serial)
        } else {
            pairedSerialNumber = null
            deviceType = null
            viewModel.fetchDeviceCollection(serial)
        }
    }

    fun setSerialNumber(serial: String) {
        binding.serialNumberInput.setText(serial)
        binding.serialNumberInput.setSelection(serial.length)
        binding.serialNumberInput.dismissDropDown()
    }

    fun onScanResult(result: String?) {
        if (!result.isNullOrBlank() && view != null) {
            setSerialNumber(result.trim())
        }
    }

    /**
     * Opens the scanner; its result comes back to the activity under request code 111.
     */
    fun onSerialNumberActionClick() {
        activity?.startActivityForResult(Intent(activity, ScannerActivity::class.java), 111)
    }

    /**
     * The scanner needs the camera. The first request is asked directly; later ones only while the
     * system still offers the dialog, otherwise the settings message is shown.
     */
    fun requestCameraPermission() {
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onSerialNumberActionClick()
        } else if (prefs.getBoolean("IS_FIRST_TIME_CAMERA_PERMISSION", true)) {
            prefs.putBoolean("IS_FIRST_TIME_CAMERA_PERMISSION", false)
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        } else {
            BaseDialogFragment().showOkAlert(
                context,
                R.string.permission_setting_title,
                R.string.permission_setting_camera_message,
                R.string.ok
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onSerialNumberActionClick()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The serial numbers that match the typed text fill the dropdown.
     */
    fun handleAvsDeviceCollection(model: AvsDeviceCollectionModel) {
        val serials = model.content.map { it.serialNumber }.filter { it.isNotBlank() }
        serialAdapter?.clear()
        serialAdapter?.addAll(*serials.toTypedArray())
        if (serials.isNotEmpty() && binding.serialNumberInput.hasFocus()) {
            binding.serialNumberInput.refreshSuggestions()
        }
    }

    fun onDeviceCollectionSuccess(collection: DevicesCollection) {
        if (!pairing) return
        val device = collection.content.firstOrNull()
        if (device?.id == null) {
            showStepError(getString(R.string.device_not_found))
            return
        }
        deviceId = device.id
        serialNumber = device.serialNumber ?: binding.serialNumberInput.text.toString().trim()
        viewModel.fetchPairedDevice(device.id!!)
    }

    /**
     * A device paired with this asset is kept; one paired with another asset is refused. An
     * unpaired device goes on to the asset's own association.
     */
    fun handlePairedDeviceCollectionSuccess(collection: PairedDeviceCollection) {
        if (!pairing) return
        val devicePairing = collection.content.firstOrNull { it.deviceId == deviceId }
            ?: collection.content.firstOrNull()
        when {
            devicePairing == null -> {
                awaitingAssetAssociation = true
                viewModel.queryAssetAssociation(assetId)
            }
            devicePairing.assetId == assetId -> onDevicePaired()
            else -> showStepError(getString(R.string.device_paired_with_other_asset))
        }
    }

    /**
     * The asset is paired already: with this device it is kept, with another device that one is
     * unpaired first (a replacement).
     */
    fun handleAssetAssociations(devices: PairedDevices) {
        if (!pairing) return
        awaitingAssetAssociation = false
        if (devices.deviceId == deviceId) {
            onDevicePaired()
        } else {
            viewModel.unPairAsset(assetId)
        }
    }

    fun handleAssetUnPair(unit: Unit) {
        if (!pairing) return
        pairDevice()
    }

    fun handleInstrumentationResponse(instrumentation: Instrumentation) {
        if (!pairing) return
        onDevicePaired()
    }

    /**
     * apiType 1 is the device lookup and 4 the device's pairings; the retry repeats the step.
     */
    fun handleApiFailure(failure: ScanDeviceStepApiFailure) {
        if (!pairing) return
        pairing = false
        stepper?.hideProgress()
        AppUtils.makeErrorSnackbar(binding.root, failure.failure, null, View.OnClickListener { onStepOpened() })
    }

    /**
     * A 404 of the asset-association query: the asset has no device, so this one is paired.
     * Any other failure stops the step with a retry.
     */
    fun handleGenericFailure(failure: Failure) {
        if (!pairing) return
        if (awaitingAssetAssociation && failure is ApiResult.ApiError && failure.code == 404) {
            awaitingAssetAssociation = false
            pairDevice()
            return
        }
        awaitingAssetAssociation = false
        pairing = false
        stepper?.hideProgress()
        if (view != null) {
            AppUtils.makeErrorSnackbar(binding.root, failure, null, View.OnClickListener { onStepOpened() })
        }
    }

    private fun pairDevice() {
        deviceId?.let { viewModel.createInstrumentation(assetId, it) }
    }

    /**
     * Paired: the activity looks the device type up by its serial number and answers through
     * onDeviceTypeResolved or onDeviceLookupFailed.
     */
    private fun onDevicePaired() {
        val serial = serialNumber ?: return
        pairedSerialNumber = serial
        stepper?.lookUpDeviceType(serial)
    }

    fun onDeviceTypeResolved(type: VehicleKit) {
        pairing = false
        deviceType = type
        // The paired device is kept for the rest of the installation; quitting unpairs it.
        if (view != null) binding.serialNumberInput.isEnabled = false
        stepper?.hideProgress()
        stepper?.completeStep(stepNumber)
    }

    /**
     * A null type means the lookup failed (the activity offers the retry); NONE is a model this
     * app does not support.
     */
    fun onDeviceLookupFailed(type: VehicleKit?) {
        pairing = false
        deviceType = null
        stepper?.hideProgress()
        if (type == VehicleKit.NONE && view != null) {
            stepper?.showStepSubtitle(stepNumber, getString(R.string.device_type_not_supported), ContextCompat.getColor(requireContext(), R.color.red))
        }
    }

    /**
     * Troubleshooting: the asset's device is known. It is shown, locked when already paired, and
     * the step is completed.
     */
    fun showDeviceInfo(serial: String?, id: String?, isPaired: Boolean) {
        deviceId = id
        serialNumber = serial
        if (view != null && serial != null) {
            binding.serialNumberInput.removeTextChangedListener(serialWatcher)
            setSerialNumber(serial)
            binding.serialNumberInput.addTextChangedListener(serialWatcher)
            binding.serialNumberInput.isEnabled = !isPaired
        }
        if (isPaired) {
            pairedSerialNumber = serial
            stepper?.completeStep(stepNumber)
        }
    }

    /**
     * The subtitle of the completed step: the paired serial number.
     */
    fun stepSummary(): String? = pairedSerialNumber ?: serialNumber

    private fun showStepError(message: String) {
        pairing = false
        stepper?.hideProgress()
        if (view != null) {
            stepper?.showStepSubtitle(stepNumber, message, ContextCompat.getColor(requireContext(), R.color.red))
        }
    }
}
