/*
 * Shows a confirmation screen for one asset, filling its name, year/make/model, VIN and, when
 * present, device serial from whichever of two parcelable asset shapes arrived in the launch
 * extras. onCreate reads the extras before calling initViews, because the button label, the click
 * handler and the displayed fields all depend on them. Tapping the continue text logs an analytics
 * event and forwards the asset fields, the selected operation and screenToFollow to the next
 * activity. Back navigation returns to the asset grid only when the screen was opened with an
 * "asset" extra.
 */
package com.callador.install.assets.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.callador.atiinstall.R
import com.callador.install.analytics.Analytics
import com.callador.install.base.BaseActivity
import com.callador.install.databinding.AbstractFleetConfirmAssetBinding
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.fleet.view.FleetInstallationActivity
import com.callador.install.model.fleet.Content
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation

class FleetConfirmAssetActivity : BaseActivity() {
    lateinit var binding: AbstractFleetConfirmAssetBinding
    /**
     * onCreate fills assetModel or avsAsset through an if/else-if, so at most one of the two is
     * non-null.
     */
    private var assetModel: AssetModel? = null
    private var avsAsset: Content? = null
    /**
     * Becomes true only on the "asset" path and makes back navigation jump to the asset grid.
     */
    private var returnToAssetGrid = false
    /**
     * -1 means no color was supplied; it is read only on the "avs_asset" path.
     */
    private var assetColor = -1
    private lateinit var selectedOperation: TableOfContentOperation

    /**
     * Stays -1 when the extra is absent and is passed unchanged to whichever screen follows.
     */
    private var screenToFollow = -1


    /**
     * Reads selectedOperation, so it can run only after onCreate has assigned it. Callers on the
     * assetModel path pass only the id, so name and serial are logged as empty strings.
     */
    private fun sendTapOnBegin(
        assetId: String,
        assetName: String = "",
        deviceSerialNumber: String = ""
    ) {
        val propMap = HashMap<String, Any>()
        propMap["assetId"] = assetId
        propMap["deviceSerialNumber"] = deviceSerialNumber
        propMap["assetName"] = assetName
        propMap["selectedAction"] = selectedOperation.label

        Analytics.logEventWithProperties("TAP_ON_BEGIN", propMap)
    }

    /**
     * Joins the non-empty parts with single spaces. For example, year "2019", make null and model
     * "X5" gives "2019 X5", while an empty year with make "Ford" gives " Ford" with a leading
     * space. Shows "--" when all three parts are empty.
     */
    private fun showAssetInfo(year: String?, make: String?, model: String?) {
        var info = ""

        if (!year.isNullOrEmpty()) {
            info += year
        }

        if (!make.isNullOrEmpty()) {
            info += " " + make
        }

        if (!model.isNullOrEmpty()) {
            info += " " + model
        }

        binding.infoText.text = info.ifEmpty { "--" }
    }

    /**
     * A null or blank VIN leaves whatever text the layout already holds.
     */
    private fun showVin(vin: String?) {
        if (!vin.isNullOrBlank()) {
            binding.vinText.text = vin.trim()
        }
    }

    private fun initViews() {
        setupToolbar(binding.toolbar, getString(R.string.confirm_asset))
        // Only these two operations relabel the button; every other operation keeps the layout's
        // default text.
        if (selectedOperation == TableOfContentOperation.DEVICE_REPLACEMENT) {
            binding.continueText.text = getString(R.string.begin_replacement)
        } else if (selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE) {
            binding.continueText.text = getString(R.string.begin_troubleshooting)
        }

        binding.continueText.setOnClickListener {
            // These three operations go to the instruction notes flow; any other operation goes to
            // the fleet installation flow.
            if (selectedOperation == TableOfContentOperation.NEW_INSTALLATION
                || selectedOperation == TableOfContentOperation.DEVICE_REPLACEMENT
                || selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE
            ) {
                val intent = Intent(this@FleetConfirmAssetActivity, InstructionNotesActivity::class.java)
                // When assetModel is set, it is the only asset data sent; the avsAsset fields are
                // forwarded only when there is no model.
                if(assetModel != null) {
                    intent.putExtra("asset", assetModel)
                    sendTapOnBegin(assetModel?.id ?: "")
                } else {
                    if (avsAsset != null) {
                        intent.putExtra("avs_asset", avsAsset)
                        intent.putExtra("asset_id", avsAsset?.id)
                        intent.putExtra("asset_name", avsAsset?.name)
                        intent.putExtra("device_id", avsAsset?.deviceId)
                        intent.putExtra("device_serial_number", avsAsset?.deviceSerialNumber)
                        sendTapOnBegin(
                            avsAsset?.id ?: "",
                            avsAsset?.name ?: "",
                            avsAsset?.deviceSerialNumber ?: ""
                        )
                    }
                }
                intent.putExtra(
                    "selected_operation",
                    selectedOperation
                )
                // The instruction flow is always started at sequence 0.
                intent.putExtra("installation_sequence", 0)
                intent.putExtra("screenToFollow", screenToFollow)
                startActivity(intent)
            } else {
                val intent = Intent(this@FleetConfirmAssetActivity, FleetInstallationActivity::class.java)
                intent.putExtra("asset", assetModel)
                if(assetModel != null) {
                    intent.putExtra("asset_id", assetModel?.id)
                    intent.putExtra("asset_name", assetModel?.name)
                    sendTapOnBegin(assetModel?.id ?: "")
                } else {
                    intent.putExtra("asset_id", avsAsset?.id)
                    intent.putExtra("asset_name", avsAsset?.name)
                    intent.putExtra("device_id", avsAsset?.deviceId)
                    intent.putExtra("device_serial_number", avsAsset?.deviceSerialNumber)
                    sendTapOnBegin(
                        avsAsset?.id ?: "",
                        avsAsset?.name ?: "",
                        avsAsset?.deviceSerialNumber ?: ""
                    )
                }
                intent.putExtra("screenToFollow", screenToFollow)
                intent.putExtra(
                    "selected_operation",
                    selectedOperation
                )
                startActivity(intent)
            }
        }

        // Only one of the two blocks below has data, so they never overwrite each other's values.
        assetModel?.let {
            binding.nameText.text = it.name?.trim()
            showAssetInfo(it.year, it.make, it.model)
            showVin(it.vin)
        }

        avsAsset?.let {
            binding.nameText.text = it.name?.trim()
            showAssetInfo(it.year, it.make, it.model)
            showVin(it.vin)

            // The serial row is made visible only for an avs asset with a non-empty serial;
            // otherwise its visibility stays as the layout defines it.
            val serial = it.deviceSerialNumber
            if (!serial.isNullOrEmpty()) {
                binding.snText.text = serial.trim()
                binding.snText.visibility = View.VISIBLE
            }
        }

        if (assetColor != -1) {
            // assetColor is used as a color resource id for getColorStateList.
            binding.iconImage.backgroundTintList =
                ContextCompat.getColorStateList(this, assetColor)
        }
    }

    override fun onBackPressed() {
        if (returnToAssetGrid) {
            val intent = Intent(this@FleetConfirmAssetActivity, AssetActionGridActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses a grid instance already in the back stack and
            // finishes the activities above it, instead of stacking a new grid.
            intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fleet_confirm_asset)

        intent?.extras?.apply {
            if (containsKey("asset")) {
                assetModel = getParcelable("asset")
                returnToAssetGrid = true
            } else if (containsKey("avs_asset")) {
                avsAsset = getParcelable("avs_asset")
                assetColor = getInt("selected_asset_color", -1)
            }

            if(containsKey("screenToFollow")) {
                screenToFollow = getInt("screenToFollow")
            }

            // Read from the Intent rather than the bundle; it must be assigned here because
            // initViews and every click use it.
            selectedOperation = intent.getSerializableExtra("selected_operation") as TableOfContentOperation
        }


        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Routes the toolbar home button through the same asset-grid rule as the system back
            // action.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // Logged in onStart, so it fires again each time the user returns to this screen from the
        // next activity.
        Analytics.logEvent("SCREEN_CONFIRM_ASSET")
    }
}
