/*
 * Runs the ignition-off step of an installation test: it asks the installer to turn the ignition
 * off, then asks the view model for ignition-off events since the test's start time and reports
 * success or failure through the two handler callbacks. startIgnitionTest must be called first,
 * because it sets the lateinit start time that every fetch reads and resets the retry counter.
 * Results arrive through onEventsFetched and errors through onIgnitionApiFailure; an empty result
 * schedules another delayed fetch until the retries run out.
 */
package com.callador.install.ignition

import android.content.Context

import com.callador.atiinstall.R
import com.callador.install.font.DateFormatter
import com.callador.install.font.TaskScheduler
import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.view.ValidationStepFragment
import com.callador.install.test.model.InstallationCheck
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.EventViewModel

class IgnitionValidator(
    private val viewModel: EventViewModel,
    private val stepView: TestStepView?,
    private val context: Context,
    private val validationStepFragment: ValidationStepFragment,
    private val validationSuccessHandler: (InstallationCheck) -> Unit,
    private val validationFailureHandler: (InstallationCheck) -> Unit
) {

    private lateinit var ignitionStartTime: String
    private lateinit var ignitionOffEvent: Event

    companion object {
        // Shared by all instances; reset whenever a test starts
        private var retryCount = 0
        /**
         * Both limits are read from AppConfig once, when the companion object is initialized; the
         * wait is configured in seconds, so a value of 30 becomes 30000 ms.
         */
        private val timeoutMillis: Long = AppConfig.ignOffValidationWaitTime * 1000L
        private val maxRetries: Int = AppConfig.ignOffValidationApiRetryCount
    }

    /**
     * A null collection counts as empty, and each empty result uses one retry: with maxRetries = 2
     * the counter goes 0→1 (reschedule), 1→2 (reschedule), then 2 is not below 2 and the step
     * fails, so maxRetries + 1 fetches are made before failure.
     */
    fun onEventsFetched(events: EventsCollection?) {
        val eventList = events?.content
        if (!eventList.isNullOrEmpty()) {
            ignitionOffEvent = eventList[0]
            onIgnitionDetected()
        } else {
            if (retryCount < maxRetries) {
                retryCount++
                pollIgnitionOffEvent()
            } else {
                reportIgnitionFailure("Ignition")
                showIgnitionDetection()
            }
        }
    }

    fun startIgnitionTest() {
        stepView?.trackAccessoryEvent("INSTALLATION_TEST_STARTED", "Ignition", "installationTestType", "TEST_STARTED")
        ignitionStartTime = DateFormatter.minutesAgo()
        retryCount = 0
        showIgnitionOffConfirmation()
    }

    /**
     * An API error fails the step at once without using the remaining retries, and the error
     * itself is not inspected.
     */
    fun onIgnitionApiFailure(error: ApiResult?) {
        reportIgnitionFailure("Ignition")
        showIgnitionDetection()
    }

    private fun onIgnitionDetected() {
        reportIgnitionSuccess()
    }

    private fun showIgnitionDetection() {
        val message = context.getString(R.string.lbl_ignition_detection)
        stepView?.showMessage(message)
    }

    /**
     * The sheet's continue action calls ignitionTurnOffHandler, which makes the first fetch, so
     * nothing is fetched before the installer confirms.
     */
    private fun showIgnitionOffConfirmation() {
        stepView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Ignition", "installationTestType", "TEST_IGNITION_OFF_CONFIRMATION")
        stepView?.showContinueBottomSheet(
            context.getString(R.string.lbl_vehicle_ignition_off),
            ::ignitionTurnOffHandler,
            false
        )
    }

    private fun pollIgnitionOffEvent() {
        TaskScheduler().scheduleTask(timeoutMillis, ::fetchIgnitionOffEvent, stepView)
    }

    private fun fetchIgnitionOffEvent() {
        viewModel.fetchIgnitionOffEvents(ignitionStartTime)
    }

    private fun ignitionTurnOffHandler() {
        fetchIgnitionOffEvent()
    }

    private fun reportIgnitionSuccess() {
        stepView?.trackAccessoryEvent("INSTALLATION_TEST_SUCCESS", "Ignition", "installationTestType", "TEST_PASSED")
        validationSuccessHandler(InstallationCheck.IGNITION)
    }

    private fun reportIgnitionFailure(ignitionError: String) {
        stepView?.trackAccessoryEvent("INSTALLATION_TEST_FAILURE", ignitionError, "installationTestType", "TEST_IGNITION_OFF_FAILED")
        validationFailureHandler(InstallationCheck.IGNITION)
    }
}
