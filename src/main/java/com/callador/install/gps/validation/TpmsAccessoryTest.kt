/*
 * Runs the TPMS accessory check in up to two rounds, sharing the retryScheduled flag between them.
 * startTpmsSensorTest asks the view model for SENSOR_TPMS events within a recent time window.
 * onTpmsEvents takes a result: any events pass the test. The first empty result schedules a
 * delayed re-run and shows a wait sheet. An empty result after that reports failure and shows
 * guide text. Every outcome is tracked through the optional view.
 */
package com.callador.install.gps.validation

import android.content.Context
import com.callador.atiinstall.R
import com.callador.install.font.DateFormatter
import com.callador.install.font.TaskScheduler
import com.callador.install.config.AppConfig
import com.callador.install.test.model.SensorType
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.VehicleEventsViewModel
import com.callador.install.installations.ati.model.EventsCollection

internal class TpmsAccessoryTest(
    private val testAccessoriesViewModel: VehicleEventsViewModel,
    private val context: Context,
    private val view: TestStepView?,
    private val successHandler: (SensorType) -> Unit,
    private val failureHandler: (SensorType) -> Unit
) {
    /**
     * Set on the first empty result and never cleared, so a TPMS-specific status event marks
     * whether a run is the delayed retry.
     */
    private var retryScheduled = false

    fun onTpmsEvents(eventsCollection: EventsCollection?) {
        // A null collection, null content and empty content all count as no events.
        if (!eventsCollection?.content.isNullOrEmpty()) {
            view?.trackAccessoryEvent(
                    "ACCESSORY_TEST_SUCCESS", "TPMS", "accessoryType", "TEST_PASSED"
            )

            successHandler(SensorType.TPMS)
        } else if (retryScheduled) {
            // The failure path runs only after a retry was already scheduled, so a single empty
            // result never fails the test.
            failureHandler(SensorType.TPMS)
            view?.showGuideText(context.getString(R.string.tpms_sensor_view_guide))
            view?.trackAccessoryEvent(
                    "ACCESSORY_TEST_FAILURE", "TPMS", "accessoryType", "TEST_TPMS_FAILED"
            )
        } else {
            // No events yet: wait the configured time and query once more before failing
            retryScheduled = true
            // retryScheduled is never reset, so the retry's empty result fails instead of scheduling
            // another wait.
            scheduleSensorTest()
            // The message shows AppConfig.tpmsValidationWaitTime in minutes, the same value that
            // sets testDelayMillis.
            val description = context.getString(
                    R.string.tpms_wait_message,
                    AppConfig.tpmsValidationWaitTime
            )
            view?.showContinueBottomSheet(String.format(description), null, showSkipButton = true)
        }
    }

    private fun scheduleSensorTest() {
        val taskScheduler = TaskScheduler()
        // Each call makes a new TaskScheduler that runs startTpmsSensorTest after testDelayMillis.
        taskScheduler.scheduleTask(testDelayMillis, this::startTpmsSensorTest, view)
    }

    fun startTpmsSensorTest() {
        view?.trackAccessoryEvent(
                "ACCESSORY_TEST_STATUS_UPDATED", "TPMS", "accessoryType", "TEST_TPMS_MONITOR_TPMS_EVENT"
        )
        view?.trackAccessoryEvent(
                "ACCESSORY_TEST_STARTED", "TPMS", "accessoryType", "TEST_STARTED"
        )
        // retryScheduled is true only when this run is the delayed retry scheduled by onTpmsEvents.
        if (retryScheduled) {
            view?.trackAccessoryEvent(
                    "ACCESSORY_TEST_STATUS_UPDATED", "TPMS", "accessoryType", "TEST_TPMS_MONITOR_TPMS_EVENT_WITH_DELAY"
            )
        } else {
            view?.trackAccessoryEvent(
                    "ACCESSORY_TEST_STATUS_UPDATED", "TPMS", "accessoryType", "TEST_TPMS_MONITOR_TPMS_EVENT"
            )
        }
        val eventTypes = arrayListOf("SENSOR_TPMS")
        // Only events from the last genericValidationTimeDelta minutes are requested.
        val since = DateFormatter.minutesAgo(AppConfig.genericValidationTimeDelta)
        testAccessoriesViewModel.fetchTpmsEvents(eventTypes, since)
    }

    companion object {
        /**
         * Converts the minute setting to milliseconds, for example 2 becomes 120000. The value is
         * read once, when the companion object initializes.
         */
        private val testDelayMillis = AppConfig.tpmsValidationWaitTime * 60000L
    }
}
