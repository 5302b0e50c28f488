/*
 * Runs the cellular part of an installation check in one of two modes chosen at start: an ignition
 * path, where the installer confirms the ignition is on and ignition-on events are fetched and
 * retried on a timer, or a monitor path that fetches recent cellular events once. The view model
 * does the fetches, and its results come back through onIgnitionEvents, onValidationEvents or
 * onCellularError, which report COMM to the success or failure handler. Retry state lives in the
 * companion and is shared by every instance.
 */
package com.callador.install.gps.validation

import android.content.Context
import com.callador.atiinstall.R
import com.callador.install.font.DateFormatter
import com.callador.install.font.TaskScheduler
import com.callador.install.config.AppConfig
import com.callador.install.core.retrofit.result.ApiResult
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.test.model.InstallationCheck
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.EventViewModel

class CellularConnectionTest(
    private val viewModel: EventViewModel,
    private val context: Context,
    private val testView: TestStepView?,
    private val validationSuccessHandler: (InstallationCheck) -> Unit,
    private val validationFailureHandler: (InstallationCheck) -> Unit,
    private val ignitionTestEnabled: Boolean
) {
    /**
     * Only startFleetIgnitionTest sets this. Reading it earlier throws, so fetchIgnitionOnEvents
     * belongs to the ignition path alone.
     */
    private lateinit var ignitionStartTime: String
    private var lastEvent: Event? = null

    /**
     * Runs when the installer confirms the ignition prompt. It clears the retry budget again, so
     * counting starts from this first fetch, and the result arrives in onIgnitionEvents.
     */
    private fun handleIgnitionTurnedOn() {
        retryCount = 0
        testView?.trackAccessoryEvent(
            "INSTALLATION_TEST_STATUS_UPDATED",
            "FLEET_CELLULAR",
            "installationTestType",
            "TEST_CELLULAR_MONITOR_EVENT"
        )
        fetchIgnitionOnEvents()
    }

    /**
     * Each empty ignition result that still has retries left lands here. The delay is
     * ignOnValidationWaitTime seconds in milliseconds, so a setting of 30 waits 30000 ms before
     * the same query runs again with the unchanged start time.
     */
    private fun scheduleIgnitionRetry() {
        TaskScheduler().scheduleTask(
            ignitionTimeoutMillis,
            { fetchIgnitionOnEvents() },
            testView
        )
    }

    private fun fetchIgnitionOnEvents() {
        viewModel.fetchIgnitionOnEvents(ignitionStartTime)
    }

    /**
     * Sets the search start before the prompt appears, so the first fetch and every retry query
     * from the same moment.
     */
    private fun startFleetIgnitionTest() {
        ignitionStartTime = DateFormatter.minutesAgo()
        retryCount = 0
        testView?.trackAccessoryEvent("INSTALLATION_TEST_STARTED", "FLEET_CELLULAR", "installationTestType", "TEST_STARTED")
        testView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "FLEET_CELLULAR", "installationTestType", "TEST_CELLULAR_WAITING_FOR_IGNITION_ON_CONFIRMATION")
        testView?.showContinueBottomSheet(
            context.getString(R.string.lbl_vehicle_ignition_on),
            { handleIgnitionTurnedOn() },
            false
        )
    }

    private fun showIgnitionDetectionStatus() {
        val statusText = context.getString(R.string.lbl_ignition_detection)
        testView?.showGuideText(statusText)
    }

    /**
     * This is the path without the ignition step. It looks back cellularValidationTimeDelta
     * minutes, and the result is expected in onValidationEvents.
     */
    private fun startCellularMonitor() {
        testView?.trackAccessoryEvent("INSTALLATION_TEST_STARTED", "Cellular Connection", "installationTestType", "TEST_STARTED")
        testView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "Cellular Connection", "installationTestType", "TEST_CELLULAR_MONITOR_EVENT")
        viewModel.fetchCellularEvents(
            DateFormatter.minutesAgo(AppConfig.cellularValidationTimeDelta)
        )
    }

    private fun reportTestPassed() {
        testView?.trackAccessoryEvent("INSTALLATION_TEST_STATUS_UPDATED", "FLEET_CELLULAR", "installationTestType", "TEST_PASSED")
        notifySuccess()
    }

    /**
     * Both success routes report COMM; only reportTestPassed also tracks a passed status first.
     */
    private fun notifySuccess() {
        validationSuccessHandler(InstallationCheck.COMM)
    }

    fun reportCellularFailure() {
        testView?.trackAccessoryEvent("INSTALLATION_TEST_FAILURE", "Cellular Connection", "installationTestType", "TEST_CELLULAR_FAILED")
    }

    /**
     * A null collection, null content or an empty list all count as failure; any event at all
     * passes, whatever its type.
     */
    fun onValidationEvents(collection: EventsCollection?) {
        val hasEvents = collection?.content?.isNotEmpty() == true
        if (hasEvents) {
            notifySuccess()
        } else {
            validationFailureHandler(InstallationCheck.COMM)
        }
    }

    /**
     * This reports failure and then shows the ignition-detection guide text, whichever mode was
     * started.
     */
    fun onCellularError(apiResult: ApiResult?) {
        testView?.trackAccessoryEvent("INSTALLATION_TEST_FAILURE", "FLEET_CELLULAR", "installationTestType", "TEST_CELLULAR_FAILED")
        validationFailureHandler(InstallationCheck.COMM)
        showIgnitionDetectionStatus()
    }

    fun startTest() {
        if (ignitionTestEnabled) {
            startFleetIgnitionTest()
        } else {
            startCellularMonitor()
        }
    }

    /**
     * Only the first event is looked at. If maxRetries were 2, three empty results would move
     * retryCount to 1, then 2, then end in failure, so one confirmation leads to at most three
     * fetches.
     */
    fun onIgnitionEvents(eventsCollection: EventsCollection?) {
        val firstEvent = eventsCollection?.content?.takeIf { it.isNotEmpty() }?.first()
        if (firstEvent != null) {
            lastEvent = firstEvent
            reportTestPassed()
        } else if (retryCount < maxRetries) {
            retryCount++
            scheduleIgnitionRetry()
        } else {
            showIgnitionDetectionStatus()
            validationFailureHandler(InstallationCheck.COMM)
        }
    }

    companion object {
        // Shared by all instances; reset whenever an ignition test starts.
        private var retryCount = 0

        /**
         * These are read once when the companion is first used, so later AppConfig changes do not
         * reach them.
         */
        private val ignitionTimeoutMillis =
            AppConfig.ignOnValidationWaitTime * 1_000L
        private val maxRetries = AppConfig.ignOnValidationApiRetryCount
    }
}
