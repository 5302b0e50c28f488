/*
 * Checks a temperature sensor by fetching its periodic events from a recent window, allowing one
 * delayed retry. startTempSensorTest asks the view model for events, and the caller feeds the
 * reply into onEventsReceived. A non-empty reply reports success. The first empty reply sets
 * waitingForRetry, schedules another fetch after the configured wait and shows a wait message. An
 * empty reply after that reports failure with guide text.
 */
package com.callador.install.gps.validation

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.callador.atiinstall.R
import com.callador.install.config.AppConfig
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.test.model.SensorType
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.VehicleEventsViewModel
import com.callador.install.font.DateFormatter
import com.callador.install.font.TaskScheduler

class TempSensorValidationStep(
    private val testAccessoriesViewModel: VehicleEventsViewModel,
    private val context: Context,
    private val statusView: TestStepView?,
    private val successHandler: (SensorType) -> Unit,
    private val failureHandler: (SensorType) -> Unit
) {
    companion object {
        /**
         * Converts minutes to milliseconds: a wait of 5 gives 5 × 60,000 = 300,000. Because it
         * sits in the companion, it is read from AppConfig once, when the class is initialised,
         * and all instances share it.
         */
        private var waitTimeMillis = AppConfig.temperatureValidationWaitTime.toLong().times(1000 * 60)
    }

    /**
     * Set on the first empty reply and never cleared in this class, so each instance retries only
     * once.
     */
    private var waitingForRetry = false

    private fun scheduleTempSensorTest() {
        // A new scheduler is created on each call, and it runs startTempSensorTest after
        // waitTimeMillis.
        val taskScheduler = TaskScheduler()
        taskScheduler.scheduleTask(waitTimeMillis, {
            startTempSensorTest()
        }, statusView)
    }

    fun onEventsReceived(collection: EventsCollection?) {
        if(collection != null && collection.content != null && collection.content.isNotEmpty()) {
            successHandler(SensorType.TEMP)
            statusView?.trackAccessoryEvent("ACCESSORY_TEST_SUCCESS", "Temperature Sensor", "accessoryType", "TEST_PASSED")
        } else {
            if(waitingForRetry) {
                failureHandler(SensorType.TEMP)
                statusView?.showGuideText(context.getString(R.string.temp_sensor_view_guide))
                statusView?.trackAccessoryEvent("ACCESSORY_TEST_STATUS_UPDATED", "Temperature Sensor", "accessoryType", "TEST_TEMPERATURE_FAILED")
            }
            else {
                waitingForRetry = true
                scheduleTempSensorTest()
                val waitMessage = String.format(context.getString(R.string.temp_wait_message, AppConfig.temperatureValidationWaitTime))
                val spannable = SpannableString(waitMessage)
                val white = context.getColor(R.color.white)
                // Indices 0 to 14 are white and 16 to the end use the secondary colour, so
                // character 15 keeps the default colour. setSpan throws if the message is shorter
                // than 15 characters.
                spannable.setSpan(ForegroundColorSpan(white), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val secondaryTextColor = context.getColor(R.color.secondary_text)
                spannable.setSpan(ForegroundColorSpan(secondaryTextColor), 16, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                statusView?.showMessageWithContinue(spannable, null, true)
            }
        }
    }

    fun startTempSensorTest() {
            // Searches back genericValidationTimeDelta minutes for "Periodic GPIO 1" events. The
            // reply arrives later through onEventsReceived, both for the first attempt and for the
            // scheduled retry.
            testAccessoriesViewModel.fetchTempEvents(
                arrayListOf("Periodic GPIO 1"),
                DateFormatter.minutesAgo(AppConfig.genericValidationTimeDelta))
            statusView?.trackAccessoryEvent("ACCESSORY_TEST_STARTED", "Temperature Sensor", "accessoryType", "TEST_STARTED")
            statusView?.trackAccessoryEvent("ACCESSORY_TEST_STATUS_UPDATED", "Temperature Sensor", "accessoryType", "TEST_TEMPERATURE_MONITOR_FOR_EVENT")
    }
}
