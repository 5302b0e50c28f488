package com.callador.install.installations.ati.view

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.callador.install.test.model.InstallationCheck
import com.callador.install.test.model.ProductType

/**
 * Step of the install checks: ATI checks power, cellular, GPS and battery; fleet checks cellular
 * with the ignition on, GPS and the ignition off.
 */
class ValidationStepFragment : Fragment() {

    companion object {
        private const val KEY_STEP_NUMBER = "step_number"
        private const val KEY_PRODUCT_TYPE = "product_type"

        fun newInstance(stepNumber: Int, productType: ProductType): ValidationStepFragment {
            val fragment = ValidationStepFragment()
            val args = Bundle()
            args.putInt(KEY_STEP_NUMBER, stepNumber)
            args.putSerializable(KEY_PRODUCT_TYPE, productType)
            fragment.arguments = args
            return fragment
        }
    }

    private var stepper: StepperCallback? = null
    private var assetId: String = ""
    private var deviceType: VehicleKit? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        stepper = context as? StepperCallback
    }

    override fun onDetach() {
        super.onDetach()
        stepper = null
    }

    /** Puts every check back to its unstarted state. */
    fun resetStep() {
    }

    /** The asset whose events the checks read. */
    fun loadAsset(assetId: String) {
        this.assetId = assetId
    }

    fun setAssetId(assetId: String) {
        loadAsset(assetId)
    }

    /** Starts the checks, or moves on to the next one still to run. */
    fun onStepOpened() {
    }

    /** The kit decides the power check's path. */
    fun setDeviceType(deviceType: VehicleKit) {
        this.deviceType = deviceType
    }

    /** Shows a reading of the check, and the message for it, on the check's row. */
    fun showValidationError(check: InstallationCheck, value: String, message: String?) {
    }

    fun updateCheckValue(check: InstallationCheck, value: String, message: String?) {
        showValidationError(check, value, message)
    }
}
