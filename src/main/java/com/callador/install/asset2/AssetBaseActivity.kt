/*
 * Base for asset screens that report test-step events to analytics and show bottom-sheet prompts.
 * Each analytics method builds a fresh property map from the asset and device fields plus
 * event-specific values and logs it through Analytics. Each prompt method creates an
 * InstallationBottomSheet for accountType(), configures it with one FleetViewAction and shows it.
 * The single dialog field points at the sheet shown last, and hideLoader dismisses and clears only
 * that one.
 */
package com.callador.install.asset2

import android.text.SpannableString
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.callador.install.test.view.TestStepView
import com.callador.install.base.BaseActivity
import com.callador.install.analytics.Analytics
import com.callador.install.font.ErrorMapper
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.fleet.view.FleetViewAction
import com.callador.install.installations.fleet.view.InstallationBottomSheet

@Instrumented
abstract class AssetBaseActivity : BaseActivity(), TestStepView {

    /**
     * lateinit: reading either field before it is assigned throws, so every analytics method below
     * needs both to be set first.
     */
    lateinit var assetName: String
    lateinit var assetId: String
    /**
     * Optional; the analytics maps log a missing value as an empty string.
     */
    var deviceId: String? = null
    var deviceSerialNumber: String? = null

    /**
     * The latest sheet created by a show method. Each show replaces it, so an earlier sheet is no
     * longer reachable through this field.
     */
    private var dialog: InstallationBottomSheet? = null

    /**
     * Keys are written in order, so a typeKey equal to a fixed key such as "assetId" overwrites
     * that value with type.
     */
    override fun showDetail(eventKey: String, type: String, typeKey: String) {
        val params = HashMap<String, Any>()
        params["assetName"] = assetName
        params["deviceSerialNumber"] = deviceSerialNumber ?: ""
        params["deviceId"] = deviceId ?: ""
        params["assetId"] = assetId
        params[typeKey] = type
        Analytics.logEventWithProperties(eventKey, params)
    }

    /**
     * Only logs under the fixed event name GET_EVENTS_SUCCESS; nothing is displayed.
     */
    override fun showDialog(timeStamp: String, eventCode: String, count: String) {
        val params = HashMap<String, Any>()
        params["assetName"] = assetName
        params["deviceSerialNumber"] = deviceSerialNumber ?: ""
        params["deviceId"] = deviceId ?: ""
        params["assetId"] = assetId
        params["time"] = timeStamp
        params["eventCode"] = eventCode
        params["count"] = count
        Analytics.logEventWithProperties("GET_EVENTS_SUCCESS", params)
    }

    override fun showContinueBottomSheet(
        message: String,
        block: (() -> Unit)?,
        dismissable: Boolean
    ) {
        // Wraps the plain text and delegates, so this gets the same CONTINUE sheet and dialog
        // tracking.
        showMessageWithContinue(SpannableString(message), block, dismissable)
    }

    /**
     * Logs the same fields as showDialog under GET_EVENTS_FAILURE, adding the error serialized as
     * a JSON string under errorBody.
     */
    override fun showError(timeStamp: String, eventCode: String, error: ApiResult?) {
        val params = HashMap<String, Any>()
        params["assetName"] = assetName
        params["deviceSerialNumber"] = deviceSerialNumber ?: ""
        params["deviceId"] = deviceId ?: ""
        params["assetId"] = assetId
        params["time"] = timeStamp
        params["eventCode"] = eventCode
        // Without a failure, an unexpected one is logged so the error body is never empty
        val errorBody = ErrorMapper.toErrorBody(
            error ?: ApiResult.UnexpectedFailure(Exception())
        )
        // Serialized with a new Gson instance through the instrumentation wrapper; the map stores
        // the resulting string, not the object.
        val serializedError = GsonInstrumentation.toJson(Gson(), errorBody)
        params["errorBody"] = serializedError
        Analytics.logEventWithProperties("GET_EVENTS_FAILURE", params)
    }

    override fun hideLoader() {
        // When dialog is null this does nothing, and clearing the field afterwards makes a second
        // call a no-op as well.
        dialog?.dismiss()
        dialog = null
    }

    override fun showMessageWithContinue(
        message: SpannableString,
        block: (() -> Unit)?,
        dismissable: Boolean
    ) {
        // The sheet's variant comes from accountType(), and it is shown under its own tag.
        dialog = InstallationBottomSheet.Factory.create(accountType())
        dialog?.configure(FleetViewAction.CONTINUE, message, block, dismissable = dismissable)
        dialog?.show(supportFragmentManager, dialog?.tag)
    }

    /**
     * A message sheet with no button; it closes by a swipe or a tap outside.
     */
    override fun showMessage(message: String) {
        showMessageWithContinue(SpannableString(message), null, true)
    }

    override fun showGuideText(message: String) {
        // Guide sheets carry only the message, with no callbacks.
        dialog = InstallationBottomSheet.Factory.create(accountType())
        dialog?.configure(
            FleetViewAction.VIEW_GUIDE,
            SpannableString(message)
        )
        dialog?.show(supportFragmentManager, dialog?.tag)
    }

    override fun showPromptWithButtons(
        message: SpannableString,
        block: (() -> Unit)?,
        elseBlock: (() -> Unit)?
    ) {
        dialog = InstallationBottomSheet.Factory.create(accountType())
        // block and elseBlock are passed to the TWO_BUTTON sheet in that order; either may be
        // null.
        dialog?.configure(
            FleetViewAction.TWO_BUTTON,
            message,
            block,
            elseBlock
        )
        dialog?.show(supportFragmentManager, dialog?.tag)
    }

    override fun showMapPrompt(
        message: String,
        locationLatLng: LatLng,
        block: (() -> Unit)?,
        elseBlock: (() -> Unit)?
    ) {
        dialog = InstallationBottomSheet.Factory.create(accountType())
        // Same as the two-button prompt plus the location, passed by name as mapLocation.
        dialog?.configure(
            FleetViewAction.MAP,
            SpannableString(message),
            block,
            elseBlock,
            mapLocation = locationLatLng
        )
        dialog?.show(supportFragmentManager, dialog?.tag)
    }

    /**
     * Like showDetail with an added step key; step is written before typeKey, so a typeKey of
     * "step" would replace it.
     */
    override fun trackAccessoryEvent(eventKey: String, type: String, typeKey: String, step: String) {
        val params = HashMap<String, Any>()
        params["assetName"] = assetName
        params["deviceSerialNumber"] = deviceSerialNumber ?: ""
        params["deviceId"] = deviceId ?: ""
        params["assetId"] = assetId
        params["step"] = step
        params[typeKey] = type
        Analytics.logEventWithProperties(eventKey, params)
    }
}
