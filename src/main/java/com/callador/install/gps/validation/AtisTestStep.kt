/*
 * Runs the ATIS accessory check. start logs tracking events and shows a bottom sheet whose
 * continue action logs a monitoring status and asks the view model for INPUT_HIGH events. The
 * response comes back through handleEvents, called by whoever observes the view model, which
 * reports pass or fail to the supplied handlers and the view. When view is null every view call is
 * skipped, but the handlers and the fetch still run.
 */
package com.callador.install.gps.validation

import android.content.Context
import com.callador.atiinstall.R
import com.callador.install.config.AppConfig
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.test.model.SensorType
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.VehicleEventsViewModel
import com.callador.install.font.DateFormatter

/**
 * Validates ATIS events using the shared events view model.
 */
class AtisTestStep(
    private val testAccessoriesViewModel: VehicleEventsViewModel,
    private val context: Context,
    private val view: TestStepView?,
    private val successHandler: (SensorType) -> Unit,
    private val failureHandler: (SensorType) -> Unit
) {
    companion object {
        private const val EVENT_INPUT_HIGH = "INPUT_HIGH"
    }

    /**
     * Computed once when the step is built, so every fetch, including repeats, uses the same lower
     * time bound rather than one taken when the user taps continue.
     */
    private val since = DateFormatter.minutesAgo(AppConfig.genericValidationTimeDelta)

    /**
     * Inspect the received ATIS events and emit success or failure.
     *
     * @param data event collection returned from the API
     */
    fun handleEvents(data: EventsCollection?) {
        // Only the first event in the collection is examined. A null collection, null content or
        // an empty list leaves event null and leads to failure.
        val event = data?.content?.firstOrNull()
        val input = event?.eventData?.inputIndex

        // Passes only when that event's inputIndex is exactly 2. Any other index, or missing event
        // data, takes the failure branch.
        if (event != null && input != null && input == 2) {
            successHandler(SensorType.ATIS)
            view?.trackAccessoryEvent(
                "ACCESSORY_TEST_SUCCESS",
                "ATIS",
                "accessoryType",
                "TEST_PASSED"
            )
        } else {
            failureHandler(SensorType.ATIS)
            view?.showGuideText(context.getString(R.string.atis_sensor_view_guide))
            view?.trackAccessoryEvent(
                "ACCESSORY_TEST_FAILURE",
                "ATIS",
                "accessoryType",
                "TEST_ATIS_FAILED"
            )
        }
    }

    /**
     * Prompt the user to initiate the ATIS event.
     */
    fun start() {
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_STARTED",
            "ATIS",
            "accessoryType",
            "TEST_STARTED"
        )
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_STATUS_UPDATED",
            "ATIS",
            "accessoryType",
            "TEST_ATIS_WAITING_FOR_ATIS_TRIGGER_CONFIRMATION"
        )

        view?.showContinueBottomSheet(
            context.getString(R.string.atis_jump_atis_box_message),
            { requestAtisEvent() }
        )
    }

    private fun requestAtisEvent() {
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_STATUS_UPDATED",
            "ATIS",
            "accessoryType",
            "TEST_ATIS_MONITOR_INPUT_HIGH_EVENT"
        )
        testAccessoriesViewModel.fetchAtisEvents(arrayListOf(EVENT_INPUT_HIGH), since)
    }

}
