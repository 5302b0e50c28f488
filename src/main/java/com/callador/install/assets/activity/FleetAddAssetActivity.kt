/*
 * Collects a fleet asset's name, VIN, year, make, model, type, icon and odometer, then submits
 * them through AssetFormViewModel as either a create or an edit, chosen by the
 * "selected_operation" intent extra. setupViews wires the spinners, text watchers, the VIN scan
 * button and the view model observers, and in edit mode prefills the form from the "avs_asset"
 * parcelable. The save button is enabled only while name, VIN, type and icon are all non-blank.
 * saveAsset pushes the form into the view model and shows a progress dialog, which is later
 * dismissed by the failure handler or by the OK button of the success dialog. A VIN can also be
 * filled by ScannerActivity once camera permission is granted.
 */
package com.callador.install.assets.activity

import com.callador.install.core.retrofit.result.ApiResult
import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.livedata.observe.observe
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.atiinstall.R
import com.callador.install.base.BaseActivity
import com.callador.install.analytics.Analytics
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.font.ErrorMapper
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.AbstractFleetAddAssetBinding
import com.callador.install.assets.adapter.IconSpinnerAdapter
import com.callador.install.asset.AssetFormViewModel
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.view.ScannerActivity
import com.callador.install.model.fleet.Content
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Activity for adding a new fleet asset or editing an existing one.
 */
@Instrumented
class FleetAddAssetActivity : BaseActivity() {

    private lateinit var binding: AbstractFleetAddAssetBinding
    private lateinit var dialog: BaseDialogFragment
    /**
     * Decides create versus edit for the toolbar title, the menu, the view model call and the
     * analytics event names. It is assigned in setupViews from the intent, so the starting intent
     * must carry "selected_operation".
     */
    private lateinit var selectedOperation: TableOfContentOperation
    /**
     * Set only in edit mode, from the "avs_asset" extra. Before each save it is copied into the
     * view model's asset model.
     */
    private var asset: Content? = null
    private lateinit var assetTypeArray: Array<CharSequence>
    private val viewModel: AssetFormViewModel by viewModel()
    /**
     * Key of the chosen LocalFleetAssetType. It stays empty until a spinner entry whose key is not
     * the string "null" is selected, and an empty value keeps save disabled.
     */
    private var assetType: String = ""
    /**
     * Key of the chosen AssetIcon, following the same rules as assetType.
     */
    private var assetIcon: String = ""
    /**
     * Spinner positions index this array directly, so a position equals an enum ordinal.
     */
    val assetIcons = AssetIcon.values()
    /**
     * Type spinner positions index both this enum array and the R.array.fleet_add_asset_type
     * entries, so the two must be kept in the same order.
     */
    val assetTypes = LocalFleetAssetType.values()

    /**
     * Attached only to the name and VIN fields, the two text inputs that gate the save button.
     */
    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            /* No-op - not implemented */
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            /* No-op - not implemented */
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSaveButtonState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must exist before setupViews, which reads it throughout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fleet_add_asset)
        setupViews()
    }


    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            openScanner()
        } else {
            // Request code 123 must match the check in onRequestPermissionsResult. If the user
            // denies, the scanner is simply not opened.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 123)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.add_asset_menu, menu)

        val searchItem = menu?.findItem(R.id.action_search)
        // Edit mode hides the search action, so only the add flow can jump to the asset list.
        if (selectedOperation == TableOfContentOperation.EDIT_ASSET) {
            searchItem?.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Opens the scanner only when the first result for request 123 is a grant. Denials and
        // empty results do nothing.
        if (requestCode == 123 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openScanner()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 111 is the request code used by openScanner. Every other code goes to the
            // superclass.
            111 -> handleScanResult(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> onBackPressed()

            R.id.action_search -> {
                // This local value shadows the field, so the list screen is always started as
                // NEW_INSTALLATION, whatever mode this screen is in.
                val selectedOperation = TableOfContentOperation.NEW_INSTALLATION
                val intent = Intent(this, FleetAssetListActivity::class.java)
                intent.putExtra("selected_operation", selectedOperation)
                Analytics.logEventWithData(
                    "SELECT_ACTION_TOC",
                    "selectedAction",
                    selectedOperation.label
                )
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun handleApiFailure(failure: Failure?) {
        // Hides progress first, so the spinner is cleared even when failure is null.
        showLoading(false)
        failure?.apply {
            if (this is ApiResult.ApiError) {
                when (code) {
                    // A 409 API error shows a two-button alert. Cancel only dismisses it, and
                    // Retry calls saveAsset again, which re-reads the form and re-submits. Other
                    // API errors and non-API failures show an error snackbar whose action also
                    // retries.
                    409 ->
                        dialog.showTwoButtonAlert(
                            this@FleetAddAssetActivity,
                            R.string.lbl_error,
                            R.string.lbl_asset_error_desc,
                            R.string.cancel,
                            R.string.retry,
                            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() },
                            DialogInterface.OnClickListener { _, _ -> saveAsset() })
                    else -> AppUtils.makeErrorSnackbar(
                        binding.root, this, listener = View.OnClickListener { saveAsset() })
                }
            } else {
                AppUtils.makeErrorSnackbar(binding.root, this, listener = View.OnClickListener { saveAsset() })
            }
            // The failure is mapped to an error body and serialized to JSON with Gson for the
            // analytics event. PUT_ASSET_FAIL is used in edit mode and POST_ASSET_FAIL otherwise.
            val properties = hashMapOf<String, Any>(
                "errorBody" to Gson().toJson(ErrorMapper.toErrorBody(this))
            )
            if (selectedOperation == TableOfContentOperation.EDIT_ASSET) {
                Analytics.logErrorWithProperties("PUT_ASSET_FAIL", properties)
            } else {
                Analytics.logErrorWithProperties("POST_ASSET_FAIL", properties)
            }
        }


    }


    private fun handleCreateAssetResponse(asset: AssetModel?) {
        // A null asset or id is logged as an empty string rather than skipping the event.
        val assetId: String = asset?.id ?: ""
        Analytics.logEventWithData("POST_ASSET_SUCCESS", "assetId", assetId)
        dialog.showAlert(
            this,
            R.string.success,
            R.string.add_asset_success,
            R.string.ok,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // After OK the confirm screen receives the created asset, screenToFollow 0 and the
                // current operation. This activity then finishes, so Back does not return to the
                // form.
                val intent = Intent(this, FleetConfirmAssetActivity::class.java)
                intent.putExtra("asset", asset)
                intent.putExtra("screenToFollow", 0)
                intent.putExtra("selected_operation", selectedOperation)
                startActivity(intent)
                showLoading(false)
                finish()
            })
    }

    private fun handleEditAssetResponse(asset: AssetModel?) {
        val assetId: String = asset?.id ?: ""
        Analytics.logEventWithData("PUT_ASSET_SUCCESS", "assetId", assetId)
        dialog.showAlert(
            this,
            R.string.success,
            R.string.edit_asset_success,
            R.string.ok,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // RESULT_OK tells the caller the edit succeeded before this screen closes.
                setResult(RESULT_OK)
                showLoading(false)
                finish()
            })
    }


    private fun saveAsset() {
        AppUtils.hideKeyboardAndPan(this)

        // In edit mode the existing asset is handed to AppUtils.copyFromFvsAsset with the view
        // model's asset model before setAssetDetails runs, so the form values are applied after
        // that copy.
        asset?.let { AppUtils.copyFromFvsAsset(viewModel.assetModel, it) }

        // Fetch the user inputs
        val assetName = binding.assetNameEdit.text.toString()
        val vin = binding.vinEdit.text.toString()
        val year = binding.yearEdit.text.toString()
        val make = binding.makeEdit.text.toString()
        val model = binding.modelEdit.text.toString()
        val type = assetType
        val icon = assetIcon
        val odometer = binding.odometerEdit.text.toString()

        viewModel.setAssetDetails(
            assetName = assetName,
            vin = vin,
            year = year,
            make = make,
            model = model,
            assetType = type,
            assetIcon = icon,
            odometer = odometer

        )

        // The operation picks the endpoint. The results come back through the editResult,
        // createResult or state observers registered in setupViews.
        if (selectedOperation == TableOfContentOperation.EDIT_ASSET) {
            viewModel.editAsset()
            Analytics.logEvent("TAP_SAVE_EDIT_ASSET")
        } else {
            viewModel.createAsset()
            Analytics.logEvent("TAP_SAVE_ADD_ASSET")
        }

        // Progress stays up until handleApiFailure runs or the user taps OK on the success dialog.
        showLoading(true)
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {

        // Created before the observers are registered, because every handler uses it.
        dialog = BaseDialogFragment()

        // Must be loaded before setupAssetTypeSpinner, whose adapter is built from this array.
        assetTypeArray = resources.getTextArray(R.array.fleet_add_asset_type)
        setupAssetTypeSpinner()
        setupAssetIconSpinner()

        binding.apply {

            assetNameEdit.addTextChangedListener(textWatcher)
            vinEdit.addTextChangedListener(textWatcher)

            vinLayout.setEndIconOnClickListener {
                requestCameraPermission()
            }

            saveButton.setOnClickListener {
                saveAsset()
            }
        }

        // Each handler receives the value emitted by its LiveData. state carries a Failure, which
        // may be null.
        viewModel.apply {
            observe(createResult, ::handleCreateAssetResponse)
            observe(editResult, ::handleEditAssetResponse)
            observe(state, ::handleApiFailure)
        }



        if (intent != null && intent.extras != null && intent.extras?.containsKey(
                "selected_operation"
            ) == true) {
            selectedOperation =
                (intent.getSerializableExtra("selected_operation") as TableOfContentOperation)

            if (selectedOperation == TableOfContentOperation.EDIT_ASSET) {
                // The not-null assertion throws if edit mode is started without an "avs_asset"
                // extra.
                asset = (intent?.extras?.getParcelable("avs_asset") as Content?)!!
                populateFields(asset)
            }
        }

        if (selectedOperation == TableOfContentOperation.EDIT_ASSET) {
            setupToolbar(
                binding.toolbar,
                getString(R.string.table_of_content_five),
                true
            )
            Analytics.logEvent("SCREEN_EDIT_ASSET")
        } else {
            setupToolbar(
                binding.toolbar,
                getString(R.string.table_of_content_one),
                true

            )
            Analytics.logEvent("SCREEN_ADD_ASSET")
        }


    }

    private fun handleScanResult(
        resultCode: Int,
        data: Intent?
    ) {
        if (resultCode == RESULT_OK) {
            val scannedVin = data?.getStringExtra("KEY_SCANNER_RESULT")
            binding.vinEdit.setText(scannedVin)
        }
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            dialog.showProgress(this, getString(R.string.loading))
        } else {
            dialog.dismissProgress()
        }
    }

    private fun setupAssetIconSpinner() {
        val spinner = binding.assetIconSpinner

        val assetAdapter = IconSpinnerAdapter(this, assetIcons)
        spinner.adapter = assetAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Guards against positions with no matching enum entry.
                if (position >= assetIcons.size) {
                    return
                }
                // An entry whose key is the string "null" is ignored, so the previous icon choice
                // is kept.
                if (assetIcons[position].key != "null") {
                    assetIcon = assetIcons[position].key
                    updateSaveButtonState()
                    // The floating label shows only once a non-empty key is chosen.
                    binding.assetIconLabel.visibility =
                        if (assetIcon.isEmpty()) View.GONE else View.VISIBLE

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // stub only (not used)
            }
        }

        // Starts on the NONE entry, relying on ordinal equals adapter position because the adapter
        // receives assetIcons in enum order.
        spinner.setSelection(AssetIcon.NONE.ordinal)
        spinner.prompt = getString(R.string.asset_icon_spinner_hint_req)

    }

    private fun setupAssetTypeSpinner() {
        val spinner = binding.assetTypeSpinner

        val assetAdapter =
            object : ArrayAdapter<CharSequence>(
                this,
                R.layout.text_spinner_item,
                assetTypeArray
            ) {
                // The last entry of the array is not offered in the list
                override fun getCount(): Int {
                    val count = super.getCount()
                    // The last resource entry is never offered. For example, an array of 6 entries
                    // shows 5 choices at positions 0 to 4.
                    return count - 1
                }
            }
        assetAdapter.setDropDownViewResource(R.layout.text_spinner_dropdown_item)

        spinner.adapter = assetAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same guard and "null"-key rule as the icon spinner, applied to
                // LocalFleetAssetType.
                if (position >= assetTypes.size) {
                    return
                }
                if (assetTypes[position].key != "null") {
                    assetType = assetTypes[position].key
                    updateSaveButtonState()
                    binding.assetTypeLabel.visibility =
                        if (assetType.isEmpty()) View.GONE else View.VISIBLE

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // stub only (not used)
            }
        }

        // Starts on NONE by ordinal, which assumes the array resource matches the enum order.
        spinner.setSelection(LocalFleetAssetType.NONE.ordinal)
        spinner.prompt = getString(R.string.asset_spinner_hint_req)

    }

    private fun openScanner() {
        val intent = Intent(this, ScannerActivity::class.java)
        // The scanned VIN comes back through onActivityResult under request code 111.
        startActivityForResult(intent, 111)
    }

    private fun populateFields(asset: Content?) {
        binding.yearEdit.setText(asset?.year ?: "")
        binding.vinEdit.setText(asset?.vin ?: "")
        binding.modelEdit.setText(asset?.model ?: "")
        binding.assetNameEdit.setText(asset?.name ?: "")
        binding.makeEdit.setText(asset?.make ?: "")
        binding.odometerEdit.setText(asset?.initialOdometer?.toString() ?: "")

        val assetType = asset?.typeCode
        // Stays -1 when no type key matches the asset's typeCode. Because the loop never breaks,
        // duplicate keys resolve to the last matching index.
        var assetTypeIndex = -1
        assetTypes.forEachIndexed { index, localFleetAssetType ->
            if (localFleetAssetType.key == assetType) {
                assetTypeIndex = index
            }
        }
        // Selecting a position fires the spinner listener, which sets assetType the same way a
        // user tap would.
        binding.assetTypeSpinner.setSelection(assetTypeIndex)

        val assetIcon = asset?.attributes?.icon
        // Icon lookup follows the same rules as the type lookup: -1 when nothing matches, and the
        // last match wins.
        var assetIconIndex = -1
        assetIcons.forEachIndexed { index, icon ->
            if (icon.key == assetIcon) {
                assetIconIndex = index
            }
        }
        binding.assetIconSpinner.setSelection(assetIconIndex)
    }

    private fun updateSaveButtonState() {
        // Called from the text watcher and both spinner listeners. Text is trimmed, so
        // whitespace-only input counts as empty: for example, a name of "  " keeps save disabled.
        binding.saveButton.isEnabled = (binding.assetNameEdit.text?.trim()?.isNotEmpty() == true &&
                binding.vinEdit.text?.trim()?.isNotEmpty() == true &&
                assetType.trim().isNotEmpty() &&
                assetIcon.trim().isNotEmpty())
    }
}
