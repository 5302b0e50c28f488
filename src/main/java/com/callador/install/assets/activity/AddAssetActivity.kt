/*
 * Shows a form that either adds a new asset or edits an existing one, chosen by the
 * "selected_operation" extra, and sends the entered ID, VIN, year, make, model and type to
 * AssetCreateEditViewModel. setupViews wires up the spinner, the VIN scanner icon, the save button
 * and three LiveData observers. saveAsset copies the form into the view model, starts a create or
 * an edit, and shows the progress dialog. The observers end the flow: a success alert either opens
 * ConfirmAssetActivity or returns RESULT_OK, and a failure offers a retry through saveAsset. The
 * VIN can be filled in by ScannerActivity once camera permission is granted.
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
import com.callador.atiinstall.R
import com.callador.install.base.BaseActivity
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.databinding.AddAssetFormBinding
import com.callador.install.asset.AssetCreateEditViewModel
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.view.ScannerActivity
import com.callador.install.model.AssetContent
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.install.analytics.Analytics
import com.callador.install.font.AppUtils
import com.callador.install.font.BaseDialogFragment
import com.callador.install.font.ErrorMapper
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AddAssetActivity : BaseActivity(), AdapterView.OnItemSelectedListener {

    /**
     * binding is assigned in onCreate, and dialog and assetTypeArray at the start of setupViews,
     * before any other method reads them.
     */
    private lateinit var binding: AddAssetFormBinding
    private lateinit var dialog: BaseDialogFragment
    /**
     * Every mode branch compares only against EDIT_ASSET, so any other operation passed in behaves
     * as add.
     */
    private var selectedOperation = TableOfContentOperation.NEW_INSTALLATION
    /**
     * Set only in edit mode, so saveAsset checks isInitialized before using it.
     */
    private lateinit var avsAsset: AssetContent
    private lateinit var assetTypeArray: Array<CharSequence>
    private val viewModel: AssetCreateEditViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel() }
    /**
     * Stays empty until onItemSelected maps a spinner position to a category key; saveAsset sends
     * it as the type.
     */
    private var assetType = ""
    private val assetIdWatcher = AssetIdTextWatcher()

    private inner class AssetIdTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // This also runs for the setText in populateFields, so a prefilled ID enables the save
        // button.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSaveButton(s.toString())
        }

    }

    /**
     * If permission is already granted, the scanner opens at once. Otherwise the system prompt is
     * shown under request code 123, and onRequestPermissionsResult opens the scanner on a grant.
     */
    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            launchScanner()
        } else {
            var permissions = arrayOf(Manifest.permission.CAMERA)
            requestPermissions(
                permissions,
                123
            )
        }

    }

    /**
     * Observer for viewModel.state. A null value only clears the progress dialog. An HTTP 409 API
     * error gets a cancel/retry alert and any other failure gets a snackbar; both retry through
     * saveAsset, which resubmits the current form contents.
     */
    private fun handleApiFailure(maybeFailure: Failure?) {
        setLoading(false)
        maybeFailure?.let { failure ->
            if (failure is ApiResult.ApiError) {
                if (failure.code == 409) {
                    dialog.showTwoButtonAlert(this, R.string.lbl_error, R.string.lbl_asset_error_desc, R.string.cancel, R.string.retry,
                        DismissClickListener, DialogInterface.OnClickListener { _,_ ->
                            saveAsset()
                        })

                } else {
                    AppUtils.makeErrorSnackbar(binding.root, failure) {
                        saveAsset()
                    }
                }
            } else {
                AppUtils.makeErrorSnackbar(binding.root, failure) {
                    saveAsset()
                }
            }
            val properties = HashMap<String, Any>()
            // The error body is serialized to JSON so analytics receives it as one string
            // property.
            val errorBodyAsString = Gson().toJson(ErrorMapper.toErrorBody(failure))
            properties["errorBody"] = errorBodyAsString
            if (selectedOperation === TableOfContentOperation.EDIT_ASSET) {
                Analytics.logErrorWithProperties("PUT_ASSET_FAIL", properties)
            } else {
                Analytics.logErrorWithProperties("POST_ASSET_FAIL", properties)
            }

        }
    }

    /**
     * Progress is cleared only when OK is tapped, right before finishing, and the created model
     * and current operation are passed on to ConfirmAssetActivity.
     */
    private fun handleCreateAssetResponse(createdAssetModel: AssetModel?) {
        Analytics.logEventWithData(
            "POST_ASSET_SUCCESS", "assetId",
            binding.assetIdEdit.text.toString())
        dialog.showAlert(this, R.string.success, R.string.add_asset_success, R.string.ok,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                startActivity(Intent(this, ConfirmAssetActivity::class.java).apply {
                    putExtra("asset", createdAssetModel)
                    putExtra("screenToFollow", 0)
                    putExtra("selected_operation", selectedOperation)
                })
                setLoading(false)
                finish()
            })
    }

    /**
     * Unlike create, progress is dismissed before the alert; OK returns RESULT_OK to the caller.
     */
    private fun handleEditAssetResponse(createdAssetModel: AssetModel?) {
        Analytics.logEventWithData(
            "PUT_ASSET_SUCCESS", "assetId", binding.assetIdEdit.text.toString())
        dialog.dismissProgress()
        dialog.showAlert(this, R.string.success, R.string.edit_asset_success, R.string.ok,
            DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                setResult(RESULT_OK)
                finish()
            })
    }

    private fun saveAsset() {
        AppUtils.hideKeyboardAndPan(this)
        // The edited asset is copied in before setAssetDetails, so the form values are applied on
        // top of it.
        if (this::avsAsset.isInitialized) {
            AppUtils.copyFromAvsAsset(viewModel.assetModel, avsAsset)
        }

        viewModel.setAssetDetails(binding.assetIdEdit.text.toString(), binding.vinEdit.text.toString(),
            binding.yearEdit.text.toString(), binding.makeEdit.text.toString(),
            binding.modelEdit.text.toString(), assetType)
        if (selectedOperation === TableOfContentOperation.EDIT_ASSET) {
            viewModel.editAsset()
            Analytics.logEvent("TAP_SAVE_EDIT_ASSET")
        } else {
            viewModel.createAsset()
            Analytics.logEvent("TAP_SAVE_ADD_ASSET")
        }
        // The progress dialog stays up until handleApiFailure or one of the success handlers
        // closes it.
        setLoading(true)
    }

    private fun handleScanResult(resultCode: Int, data: Intent?) {
        // Any other result code leaves the VIN field unchanged.
        if(resultCode == RESULT_OK) {
            binding.vinEdit.setText(data?.getStringExtra("KEY_SCANNER_RESULT"))
        }
    }

    private fun setLoading(loading: Boolean) {
        // Skips dialog changes once the activity is finishing or destroyed, for example when a
        // failure arrives after finish.
        if(isFinishing || isActivityDestroyed()) {
            return
        }
        if(loading) {
            dialog.showProgress(this, getString(R.string.loading))
        } else {
            dialog.dismissProgress()
        }
    }

    private fun setupAssetTypeSpinner() {
        val spinner = binding.assetTypeSpinner
        // The last entry of the array is not offered in the spinner
        val spinnerArrayAdapter: ArrayAdapter<CharSequence> =
            object : ArrayAdapter<CharSequence>(
                this,
                R.layout.text_spinner_item,
                assetTypeArray
            ) {
                override fun getCount(): Int {
                    // Hides the final entry, so an add_asset_type array with four entries shows
                    // three rows.
                    return assetTypeArray.size - 1
                }
            }

        spinnerArrayAdapter.setDropDownViewResource(R.layout.text_spinner_dropdown_item)
        // The spinner is disabled, so the type is fixed to the preselected position here, or to
        // the one populateFields sets in edit mode.
        spinner.isEnabled = false
        spinner.adapter = spinnerArrayAdapter
        // Spinner positions are treated as AssetCategory ordinals here, in populateFields and in
        // onItemSelected, so the array order must match the enum order.
        spinner.setSelection(AssetCategory.TRAILER.ordinal)
        // The listener is attached after the preselection, so assetType changes only when the
        // spinner reports a selection.
        spinner.onItemSelectedListener = this
    }

    private fun launchScanner() {
        val intent = Intent(this, ScannerActivity::class.java)
        // Request code 111 is the one matched in onActivityResult.
        startActivityForResult(intent, 111)
    }

    private fun populateFields(asset: AssetContent?) {
        // Each null field, or a null asset, becomes an empty string.
        binding.yearEdit.setText(asset?.year ?: "")
        binding.vinEdit.setText(asset?.vin ?: "")
        binding.modelEdit.setText(asset?.model ?: "")
        binding.assetIdEdit.setText(asset?.name ?: "")
        binding.makeEdit.setText(asset?.make ?: "")
        binding.assetTypeSpinner.apply {
            val index =
                when(asset?.type?.code) {
                    AssetCategory.ASSET.key -> AssetCategory.ASSET.ordinal
                    AssetCategory.TRAILER.key -> AssetCategory.TRAILER.ordinal
                    AssetCategory.TRACTOR.key -> AssetCategory.TRACTOR.ordinal
                    else -> AssetCategory.TRAILER.ordinal
                }
            if (index >= 0) {
                setSelection(index)
            }
        }

    }

    private fun updateSaveButton(s: String) {
        // For example, "  " trims to empty and disables save.
        binding.saveButton.isEnabled = s.trim().isNotEmpty()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        dialog = BaseDialogFragment()
        assetTypeArray = resources.getTextArray(R.array.add_asset_type)
        setupAssetTypeSpinner()
        binding.vinLayout.setEndIconOnClickListener {
            requestCameraPermission()
        }
        binding.assetIdEdit.addTextChangedListener(assetIdWatcher)
        binding.saveButton.setOnClickListener { saveAsset() }
        viewModel.let {
            observe(it.createResult, ::handleCreateAssetResponse)
            observe(it.editResult, ::handleEditAssetResponse)
            observe(it.state, ::handleApiFailure)
        }
        intent?.let {
            // Without the extra, selectedOperation stays NEW_INSTALLATION and the screen behaves as
            // add.
            if (it.extras != null && it.extras!!.containsKey("selected_operation")) {
                selectedOperation = intent.getSerializableExtra("selected_operation") as TableOfContentOperation
                if(selectedOperation == TableOfContentOperation.EDIT_ASSET) {
                    // In edit mode the "avs_asset" parcelable must be present; the !! throws if it
                    // is missing.
                    avsAsset = intent?.extras?.getParcelable<AssetContent>("avs_asset")!!
                    populateFields(avsAsset)
                }
            }
        }
        // The toolbar title and the screen analytics event depend on the mode.
        if (selectedOperation === TableOfContentOperation.EDIT_ASSET) {
            setupToolbar(binding.toolbar, getString(R.string.table_of_content_five), true)
            Analytics.logEvent("SCREEN_EDIT_ASSET")
        } else {
            setupToolbar(binding.toolbar, getString(R.string.table_of_content_one), true)
            Analytics.logEvent("SCREEN_ADD_ASSET")
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 123 is the request code used by requestCameraPermission. grantResults is empty when the
        // request is cancelled; a denial leaves the VIN field as it was.
        if (requestCode == 123 && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            launchScanner()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 111 is the request code used by launchScanner; other codes go to the superclass.
        if(requestCode == 111) {
            handleScanResult(resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before setupViews, which reads it throughout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_asset)
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.add_asset_menu, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        // Search is hidden only in edit mode; selectedOperation is already set because setupViews
        // runs in onCreate.
        if(selectedOperation === TableOfContentOperation.EDIT_ASSET && searchItem != null) {
            searchItem.isVisible = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Ignores positions past the enum's size, since the ordinal-based lookup below would go
        // out of range.
        if(position >= AssetCategory.values().size) {
            return
        }
        // A label matching none of the three cases leaves assetType unchanged.
        when(AssetCategory.values()[position].label) {
            AssetCategory.ASSET.label -> assetType = AssetCategory.ASSET.key
            AssetCategory.TRACTOR.label -> assetType = AssetCategory.TRACTOR.key
            AssetCategory.TRAILER.label -> assetType = AssetCategory.TRAILER.key
        }

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                // Navigates back, then still lets the superclass handle the item.
                onBackPressed()
                super.onOptionsItemSelected(item)
            }
            R.id.action_search -> {
                val intent = Intent(this, AssetListActivity::class.java)
                // The list is always opened as NEW_INSTALLATION, since this item is visible only
                // outside edit mode.
                val tocOperation = TableOfContentOperation.NEW_INSTALLATION
                intent.putExtra("selected_operation", tocOperation)
                Analytics.logEventWithData("SELECT_ACTION_TOC", "selectedAction", tocOperation.label)
                startActivity(intent)
                super.onOptionsItemSelected(item)
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
