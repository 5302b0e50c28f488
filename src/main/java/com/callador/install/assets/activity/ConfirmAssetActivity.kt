/*
 * Shows a confirmation screen for one asset before an installation flow begins, and hands that
 * asset on to AtiInstallationActivity. onCreate reads the asset as either an AssetModel under
 * "asset" or an AssetContent under "avs_asset", along with the follow-up screen and the selected
 * operation. setupViews then fills the views and wires the continue button. The fromAssetModel
 * flag set while reading the extras later decides where back navigation goes, and each tap on
 * continue logs an analytics event before forwarding the asset's ids and names with the operation.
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
import com.callador.install.databinding.ConfirmAssetBinding
import com.callador.install.installations.ati.model.AssetModel
import com.callador.install.installations.ati.view.AtiInstallationActivity
import com.callador.install.model.AssetContent
import com.callador.install.tableofcontent.activity.AssetActionGridActivity
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import java.util.HashMap

class ConfirmAssetActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setupViews runs, since setupViews reads every view through it.
     */
    lateinit var binding: ConfirmAssetBinding

    private var asset: AssetModel? = null
    private var assetContent: AssetContent? = null
    /**
     * True only when the asset arrived as an AssetModel, and onBackPressed uses it to route back
     * to the action grid.
     */
    private var fromAssetModel = false
    /**
     * Holds a color resource id for the icon tint, and -1 means no color was passed, so the
     * layout's default tint stays.
     */
    private var assetColor = -1
    /**
     * Passed unchanged to the installation screen, and stays -1 when the extra is absent.
     */
    private var screenToFollow = -1
    private lateinit var selectedOperation: TableOfContentOperation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_confrim_asset)
        intent?.extras?.let { bundle ->
            if (bundle.containsKey("asset")) {
                asset = bundle.getParcelable("asset")
                fromAssetModel = true
            } else if (bundle.containsKey("avs_asset")) {
                assetContent = bundle.getParcelable("avs_asset")
                assetColor = bundle.getInt("selected_asset_color", -1)
            }

            if (bundle.containsKey("screenToFollow"))
                screenToFollow = bundle.getInt("screenToFollow")

            selectedOperation =
                intent.getSerializableExtra("selected_operation") as TableOfContentOperation
        }
        setupViews()
    }

    /**
     * Callers pass an empty string for any value the source lacks, such as the serial number.
     */
    private fun trackBeginTap(assetId: String, assetName: String, serialNumber: String) {
        val properties = HashMap<String, Any?>()
        properties["assetId"] = assetId
        properties["deviceSerialNumber"] = serialNumber
        properties["assetName"] = assetName
        properties["selectedAction"] = selectedOperation.label
        Analytics.logEventWithProperties("TAP_ON_BEGIN", properties)
    }

    private fun showAssetInfo(vehicleName: String?) {
        vehicleName?.let {
            // A blank value leaves the layout's existing text in place.
            if (it.isNotBlank())
                binding.assetInfo.text = it
        }
    }

    private fun showAssetVin(vin: String?) {
        vin?.let {
            if (it.isNotBlank())
                // Only the displayed VIN is trimmed.
                binding.assetVin.text = it.trim()
        }
    }

    private fun setupViews() {
        setupToolbar(binding.toolbar, getString(R.string.confirm_asset))

        // The operation is only set when the intent carried extras
        if (this::selectedOperation.isInitialized && selectedOperation == TableOfContentOperation.DEVICE_REPLACEMENT)
            binding.continueText.text = getString(R.string.begin_replacement)
        else if (this::selectedOperation.isInitialized && selectedOperation == TableOfContentOperation.TROUBLESHOOT_DEVICE) {
            binding.continueText.text = getString(R.string.begin_troubleshooting)
        }

        binding.continueText.setOnClickListener {
            val intent = Intent(this, AtiInstallationActivity::class.java)
            intent.putExtra("asset", asset)
            intent.putExtra("screenToFollow", screenToFollow)
            // The asset takes precedence, and the run branch covers the AssetContent case. That
            // branch also runs when neither was supplied, and then puts null extras.
            asset?.let {
                intent.putExtra("asset_id", it.id)
                intent.putExtra("asset_name", it.name)
                // An AssetModel carries no device serial here, so an empty string is logged for
                // it.
                trackBeginTap(asset?.id ?: "", it.name ?: "", "")
            } ?: run {
                intent.putExtra("asset_id", assetContent?.id)
                intent.putExtra("asset_name", assetContent?.name)
                intent.putExtra("device_id", assetContent?.device?.id)
                intent.putExtra("device_serial_number", assetContent?.device?.serialNumber)
                trackBeginTap(
                    assetContent?.id ?: "",
                    assetContent?.name ?: "",
                    assetContent?.device?.serialNumber ?: ""
                )

            }
            intent.putExtra("selected_operation", selectedOperation)
            startActivity(intent)
        }

        asset?.let {
            binding.assetName.text = it.name?.trim()
            showAssetInfo("${it.year} ${it.make} ${it.model}")
            showAssetVin(it.vin)
        }

        assetContent?.let {
            binding.assetName.text = it.name.trim()
            showAssetInfo("${it.year} ${it.make} ${it.model}")
            showAssetVin(it.vin)
            // The serial row appears only for a non-empty serial number, and otherwise its
            // visibility stays as the layout declares.
            if (it.device.serialNumber.isNotEmpty()) {
                binding.assetSn.text = it.device.serialNumber.trim()
                binding.assetSn.visibility = View.VISIBLE
            }

        }

        assetColor.let {
            // A passed resource id tints the icon, while the default -1 skips the tint.
            if (assetColor != -1)
                binding.assetIcon.backgroundTintList =
                    ContextCompat.getColorStateList(this, it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar Up arrow goes through the same back logic, and super still runs
            // afterwards.
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (fromAssetModel) {
            val intent = Intent(this, AssetActionGridActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings back the existing grid instance and drops the
            // activities above it instead of stacking a new one. The reset_data extra asks that
            // instance to reset.
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            intent.putExtra("reset_data", true)
            intent.putExtra("selected_operation", selectedOperation)
            startActivity(intent)
        } else
            super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // This event is logged on every start, so returning to this screen logs it again.
        Analytics.logEvent("SCREEN_CONFIRM_ASSET")
    }
}
