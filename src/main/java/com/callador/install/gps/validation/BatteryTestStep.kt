/*
 * Runs the battery voltage check. start logs a tracking event and requests battery events from a
 * window ending now, and the caller feeds the response to handleEvents. The first event's internal
 * battery voltage is shown on the validation fragment and compared with the configured threshold.
 * Then exactly one of the success or failure paths logs tracking and invokes its handler with
 * BATTERY.
 */
package com.callador.install.gps.validation

import com.callador.install.config.AppConfig
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.view.ValidationStepFragment
import com.callador.install.test.model.InstallationCheck
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.EventViewModel
import com.callador.install.font.DateFormatter

/**
 * Verifies that the battery voltage level is acceptable using the shared events view model.
 */
class BatteryTestStep(
    private val viewModel: EventViewModel,
    private val view: TestStepView?,
    private val validationStepFragment: ValidationStepFragment,
    private val validationSuccessHandler: (InstallationCheck) -> Unit,
    private val validationFailureHandler: (InstallationCheck) -> Unit
) {
    /**
     * This is assigned in handleEvents before checkVoltageLevel reads it. Calling checkVoltageLevel any
     * other way would throw UninitializedPropertyAccessException.
     */
    private lateinit var lastEvent: Event

    fun handleEvents(eventsCollection: EventsCollection?) {
        val events = eventsCollection?.content
        // A null collection, null content or an empty list fails without touching lastEvent or the
        // displayed value.
        if (eventsCollection == null || events.isNullOrEmpty()) {
            onFailure()
        } else {
            lastEvent = events[0]
            checkVoltageLevel()
        }
    }

    fun start() {
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_STARTED",
            "Battery",
            "installationTestType",
            "TEST_STARTED"
        )
        // The time bound is computed on each call, so calling start again moves the window
        // forward.
        viewModel.fetchBatteryEvents(DateFormatter.minutesAgo(AppConfig.genericValidationTimeDelta))
    }

    private fun displayVoltageLevel(voltage: Double) {
        // Uses the default locale, so 12.456 becomes "12.46", or "12,46" where a comma is the
        // decimal separator.
        val value = String.format("%.2f", voltage)
        validationStepFragment.updateCheckValue(InstallationCheck.BATTERY, value, null)
    }

    private fun checkVoltageLevel() {
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_STATUS_UPDATED",
            "Battery",
            "installationTestType",
            "TEST_BATTERY_MONITOR_LOWER_VOLTAGE"
        )

        // The value is displayed before the comparison, so it appears on both pass and fail.
        lastEvent.internalBatteryVoltage.also { voltage ->
            displayVoltageLevel(voltage)
            // The comparison is strictly greater, so a voltage equal to the threshold fails.
            if (voltage > AppConfig.batteryThresholdLevel) {
                onSuccess()
            } else {
                onFailure()
            }
        }
    }

    private fun onFailure() {
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_FAILURE",
            "Battery",
            "installationTestType",
            "TEST_BATTERY_FAILED"
        )
        validationFailureHandler.invoke(InstallationCheck.BATTERY)
    }

    private fun onSuccess() {
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_SUCCESS",
            "Battery",
            "installationTestType",
            "TEST_PASSED"
        )
        validationSuccessHandler.invoke(InstallationCheck.BATTERY)
    }
}
