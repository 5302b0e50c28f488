/*
 * Runs the power-connected check as a chain of yes/no prompts, event queries and a battery-voltage
 * check. startPowerConnectedValidation asks whether power is connected. A yes leads to a request
 * for external power followed by a short-window event fetch. A no leads, for some vehicle kits, to
 * a long-window fetch instead. The view model's results come back through onEventsReceived, which
 * reads externalPowerPhase to tell which fetch it is answering. Empty results lead to
 * diagnostic-light questions, and every outcome except the restart loop ends in reportSuccess or
 * reportFailure, which call the injected handlers with InstallationCheck.POWER.
 */
package com.callador.install.gps.validation

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.callador.atiinstall.R
import com.callador.install.config.AppConfig
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.view.ValidationStepFragment
import com.callador.install.installations.ati.view.VehicleKit
import com.callador.install.test.model.InstallationCheck
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.EventViewModel
import com.callador.install.font.DateFormatter

class PowerValidationStep(
    private val statusView: TestStepView?,
    private val viewModel: EventViewModel,
    private val vehicleKit: VehicleKit?,
    private val context: Context?,
    private val validationStepFragment: ValidationStepFragment,
    private val validationSuccessHandler: (InstallationCheck) -> Unit,
    private val validationFailureHandler: (InstallationCheck) -> Unit
) {

    /**
     * False while the first question or the long-window fetch is pending, and true from the moment
     * external power is requested. onEventsReceived and resumeValidation branch on it, and
     * startPowerConnectedValidation resets it on each run and restart.
     */
    private var externalPowerPhase = false

    /**
     * Passes only when the voltage is strictly above the configured threshold. With a threshold of
     * 11.5, a reading of 11.5 fails and 11.51 passes. A missing reading fails without showing any
     * value.
     */
    private fun checkBatteryVoltage(ev: Event) {
        val voltage = ev.batteryVoltage
        if (voltage != null) {
            val okay = voltage > AppConfig.externalBatteryThresholdLevel
            if(okay) {
                reportSuccess()
            } else {
                showErrorAndInstallationGuide()
            }
            // The reading is displayed for both outcomes, but only after the success or failure
            // handler has already been called.
            showBatteryVoltage(voltage, okay)
        } else {
            showErrorAndInstallationGuide()
        }
    }

    private fun showBatteryVoltage(voltage: Double, okay: Boolean) {
        // Two decimals in the default locale, so 12.347 becomes "12.35", and some locales print a
        // comma instead of a point. The error message goes with a failed reading only.
        val voltageString = String.format("%.2f", voltage)
        val message = if (okay) null else context?.getString(R.string.battery_validation_error)
        validationStepFragment.showValidationError(InstallationCheck.POWER, voltageString, message)
    }

    /**
     * Every "no" to a diagnostic-light question lands here. With no context the guide text is
     * empty, but the failure is still reported.
     */
    private fun handleLedLightFalse() {
        val message = context?.getString(R.string.power_validation_led_light_message) ?: ""
        statusView?.showGuideText(message)
        reportFailure()
    }

    /**
     * Called when a fetch returned nothing. After external power was requested it asks about the
     * diagnostic lights; otherwise the empty result came from the long power-up search and the kit
     * decides, with a null or unlisted kit failing.
     */
    private fun resumeValidation() {
        if(externalPowerPhase) {
            promptDiagnosticConfirmation()
        } else {
            // Empty result from the long power-up window. SIMBA_FL_FLEX_2, NALA_FL_FLEX2_PLUS and
            // FL_SOLAR fail here, while FL_FLEX and FL_TWENTY_TWO fall back to asking about the
            // diagnostic lights.
            when(vehicleKit) {
                VehicleKit.SIMBA_FL_FLEX_2 -> showErrorAndInstallationGuide()
                VehicleKit.NALA_FL_FLEX2_PLUS -> showErrorAndInstallationGuide()
                VehicleKit.FL_SOLAR -> showErrorAndInstallationGuide()
                VehicleKit.FL_FLEX,
                VehicleKit.FL_TWENTY_TWO -> promptDiagnosticConfirmation()
                else -> reportFailure()
            }
        }
    }

    /**
     * Handles a "no" to the power-connected question. A null or unlisted vehicleKit fails at once.
     */
    private fun handlePowerDisconnected() {
        // For SIMBA_FL_FLEX_2, NALA_FL_FLEX2_PLUS and FL_SOLAR, a "no" still searches the long
        // window for a power-up event. FL_FLEX and FL_TWENTY_TWO go straight to asking for
        // external power.
        when(vehicleKit) {
            VehicleKit.SIMBA_FL_FLEX_2 -> requestPowerMonitorLongDuration()
            VehicleKit.NALA_FL_FLEX2_PLUS -> requestPowerMonitorLongDuration()
            VehicleKit.FL_SOLAR -> requestPowerMonitorLongDuration()
            VehicleKit.FL_FLEX,
            VehicleKit.FL_TWENTY_TWO -> promptToConnectPowerToDevice()
            else -> reportFailure()
        }
    }

    /**
     * Lets the tech power off and restart the device, then starts the power validation again.
     */
    private fun handlePromptUserToPowerOffAndRestart() {
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_WAITING_FOR_TRAILER_POWER_OFF_CONFIRMATION")
        // The configured wait time is passed as a format argument into the string resource.
        val text = context?.getString(R.string.power_validation_power_off_and_restart, AppConfig.powerOffValidationWaitTime) ?: ""
        statusView?.showContinueBottomSheet(text, {
            // Continue restarts from the first question, which also sets externalPowerPhase back
            // to false.
            startPowerConnectedValidation()
        })
    }

    private fun promptToConnectPowerToDevice() {
        // Set before the fetch is started, so a non-empty reply is judged by battery voltage
        // rather than passing on any event.
        externalPowerPhase = true
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_WAITING_FOR_EXTERNAL_POWER_CONFIRMATION")

        val text = context?.getString(R.string.power_validation_apply_external_power) ?: ""
        statusView?.showContinueBottomSheet(text, {
            // The result does not come back here; it arrives later through onEventsReceived.
            requestPowerEventsShortDuration()
        })
    }

    /**
     * Second light question in the chain orange, green, red: yes moves on to red, no fails.
     */
    private fun promptUserForGreenLight() {
        var text: SpannableString = SpannableString(context?.getString(R.string.power_validation_green_light_message))
        context?.let {
            // Colours indices 7 to 11, because the end index is exclusive. setSpan throws if the
            // text is shorter than 12 characters, so the resource text must keep the coloured word
            // at that position. Skipped when context is null.
            text.setSpan(ForegroundColorSpan(it.getColor(R.color.green_led)), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        statusView?.showPromptWithButtons(text,
            { promptUserForRedLight() },
            { handleLedLightFalse() }
        )
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_WAITING_FOR_GREEN_LIGHT_CHECK_CONFIRMATION")
    }

    /**
     * First light question, reached after the diagnostic confirmation: yes moves on to green, no
     * fails.
     */
    private fun promptUserForOrangeLight() {
        var text: SpannableString = SpannableString(context?.getString(R.string.power_validation_orange_light_message))
        context?.let {
            // Colours indices 7 to 12. The resource text must be at least 13 characters long.
            text.setSpan(ForegroundColorSpan(it.getColor(R.color.orange_led)), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        statusView?.showPromptWithButtons(text,
            { promptUserForGreenLight() },
            { handleLedLightFalse() }
        )
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_WAITING_FOR_ORANGE_LIGHT_CHECK_CONFIRMATION")
    }

    /**
     * Last light question: yes asks the tech to power off and restart, no fails.
     */
    private fun promptUserForRedLight() {
        var text: SpannableString = SpannableString(context?.getString(R.string.power_validation_red_light_message))
        context?.let {
            // Colours indices 7 to 9. The resource text must be at least 10 characters long.
            text.setSpan(ForegroundColorSpan(it.getColor(R.color.red_led)), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        statusView?.showPromptWithButtons(text,
            { handlePromptUserToPowerOffAndRestart() },
            { handleLedLightFalse() }
        )
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_WAITING_FOR_RED_LIGHT_CHECK_CONFIRMATION")
    }

    private fun requestPowerMonitorLongDuration() {
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_MONITOR_POWER_UP_LONG_DURATION")
        // Looks back powerValidationLongTimeDelta minutes from now for either an EXT_PWR_ON or a
        // PWR_UP event.
        val serverDate = DateFormatter.minutesAgo(AppConfig.powerValidationLongTimeDelta)
        viewModel.fetchPowerEvents(serverDate, arrayListOf("EXT_PWR_ON", "PWR_UP"))
    }

    private fun requestPowerEventsShortDuration() {
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_MONITOR_POWER_UP_SHORT_DURATION")
        // Same event types as the long search, but looking back only powerValidationShortTimeDelta
        // minutes.
        val serverDate = DateFormatter.minutesAgo(AppConfig.powerValidationShortTimeDelta)
        viewModel.fetchPowerEvents(serverDate, arrayListOf("EXT_PWR_ON", "PWR_UP"))
    }

    /**
     * The handler is called first and the failure is tracked afterwards; reportSuccess keeps the
     * same order.
     */
    private fun reportFailure() {
        validationFailureHandler(InstallationCheck.POWER)
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_FAILURE", "Power Connected", "installationTestType", "TEST_POWER_FAILED")
    }

    private fun reportSuccess() {
        validationSuccessHandler(InstallationCheck.POWER)
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_SUCCESS", "Power Connected", "installationTestType", "TEST_PASSED")
    }

    /**
     * Reached when the short-window fetch after external power found nothing. A yes starts the
     * light questions at orange, and a no fails with the installation guide.
     */
    private fun promptDiagnosticConfirmation() {
        val text = context?.getString(R.string.power_validation_diagnostic_confirmation) ?: ""
        // Fills the short delta into the resource's format placeholder. With no context the format
        // string is empty and the prompt is blank.
        val formattedText = String.format(text, AppConfig.powerValidationShortTimeDelta)
        val message = SpannableString(formattedText)
        statusView?.showPromptWithButtons(message,
            { promptUserForOrangeLight() },
            { showErrorAndInstallationGuide() }
        )
    }

    private fun showErrorAndInstallationGuide() {
        val text = context?.getString(R.string.power_validation_diagnostic_no) ?: ""
        statusView?.showGuideText(text)
        reportFailure()
    }

    /**
     * Handles the replies to both fetches. A null collection, null content or an empty list all go
     * to resumeValidation. In the external-power phase only the first element, which the code
     * treats as the latest event, is checked. In the long-window phase any event passes.
     */
    fun onEventsReceived(collection: EventsCollection?) {
        if(collection != null && collection.content != null && collection.content.isNotEmpty()) {
            if(externalPowerPhase) {
                val latestEvent = collection.content[0]
                checkBatteryVoltage(latestEvent)
            } else {
                reportSuccess()
            }
        } else {
            resumeValidation()
        }
    }

    /**
     * Entry point and restart target. Resetting the flag here means a fresh run always starts in
     * the power-up phase.
     */
    fun startPowerConnectedValidation() {
        externalPowerPhase = false
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STARTED", "Power Connected", "installationTestType", "TEST_STARTED")
        statusView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Power Connected", "installationTestType", "TEST_POWER_WAITING_FOR_TRAILER_POWER_CONFIRMATION")
        val text = context?.getString(R.string.power_validation_is_power_connected) ?: ""
        statusView?.showPromptWithButtons(
            SpannableString(text),
            { promptToConnectPowerToDevice() },
            { handlePowerDisconnected() }
        )
    }
}
