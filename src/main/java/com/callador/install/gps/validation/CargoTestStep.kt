/*
 * Runs the two-phase cargo sensor check. start asks whether the trailer is loaded, and the answer
 * sets loadPhase. A continue sheet then fetches SENSOR_CARGO events, and the caller hands the
 * response to handleEvents, which compares the first such event's loaded flag with loadPhase. The
 * first matching phase sets retried and offers either to test the opposite state, which flips
 * loadPhase and repeats the fetch, or to move on; a second match passes. loadPhase, retried and
 * lastEvent are shared across these callbacks, so the callbacks must arrive in this order.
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
import com.callador.install.test.model.SensorType
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.VehicleEventsViewModel
import com.callador.install.font.DateFormatter

/**
 * Handles the cargo load/unload validation flow using the shared events view model.
 */
class CargoTestStep(
    private val testAccessoriesViewModel: VehicleEventsViewModel,
    private val context: Context,
    private val view: TestStepView?,
    private val successHandler: (SensorType) -> Unit,
    private val failureHandler: (SensorType) -> Unit
) {
    /**
     * Fixed at construction, so both phases query from the same start time.
     */
    private val since = DateFormatter.minutesAgo(AppConfig.genericValidationTimeDelta)
    private var loadPhase = false
    /**
     * Never reset, so once one phase has matched, the next match on this instance passes straight
     * away.
     */
    private var retried: Boolean = false
    private var lastEvent: Event? = null

    companion object {
        private const val EVENT_CARGO = "SENSOR_CARGO"
    }

    fun handleEvents(data: EventsCollection?) {
        // Other event types are dropped before the emptiness check, so a response holding only
        // non-cargo events fails.
        val events = data?.content?.filter { it.type == EVENT_CARGO }

        if (data == null || events.isNullOrEmpty()) {
            onFailure()
        } else {
            lastEvent = events[0]
            evaluateCargoState()
        }
    }

    fun start() {
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_STARTED",
            "Cargo Sensor",
            "accessoryType",
            "TEST_STARTED"
        )
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_STATUS_UPDATED",
            "Cargo Sensor",
            "accessoryType",
            "TEST_CARGO_SENSOR_WAITING_FOR_TRAILER_LOADED_CONFIRMATION"
        )

        view?.showPromptWithButtons(
            SpannableString(context.getString(R.string.cargo_test_is_trailer_loaded)),
            { handleTrailerLoaded() },
            { handleTrailerUnLoaded() }
        )
    }

    private fun handleTrailerLoaded() {
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_STATUS_UPDATED",
            "Cargo Sensor",
            "accessoryType",
            "TEST_CARGO_SENSOR_WAITING_FOR_TRIGGER_LOAD_STATUS_CONFIRMATION"
        )
        loadPhase = true
        promptPrepare()
    }

    private fun handleTrailerUnLoaded() {
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_STATUS_UPDATED",
            "Cargo Sensor",
            "accessoryType",
            "TEST_CARGO_SENSOR_WAITING_FOR_TRIGGER_UNLOAD_STATUS_CONFIRMATION"
        )
        loadPhase = false
        promptPrepare()
    }

    private fun promptPrepare() {
        view?.showContinueBottomSheet(
            context.getString(R.string.cargo_test_prompt_user_to_prepare),
            { requestCargoEvent() }
        )
    }

    private fun requestCargoEvent() {
        if (loadPhase) {
            view?.trackAccessoryEvent(
                "ACCESSORY_TEST_STATUS_UPDATED",
                "Cargo Sensor",
                "accessoryType",
                "TEST_CARGO_SENSOR_MONITOR_FOR_LOAD_STATUS"
            )
        } else {
            view?.trackAccessoryEvent(
                "ACCESSORY_TEST_STATUS_UPDATED",
                "Cargo Sensor",
                "accessoryType",
                "TEST_CARGO_SENSOR_MONITOR_FOR_CARGO_UNLOAD_STATUS"
            )
        }
        testAccessoriesViewModel.fetchCargoEvents(arrayListOf(EVENT_CARGO), since)
    }

    private fun evaluateCargoState() {
        // A missing eventData or a null cargoLoaded compares unequal to either phase value and
        // fails. Example: answering loaded sets loadPhase true, so an event with cargoLoaded false
        // fails here.
        if (lastEvent?.eventData?.cargoLoaded != loadPhase) {
            onFailure()
            return
        }

        // The run-confirmation status is logged before the branch, so it is tracked on the passing
        // path too.
        waitForRunConfirmation()
        // The test passes once both the loaded and the unloaded state have been confirmed
        if (retried) {
            reportPassed()
            successHandler.invoke(SensorType.CARGO)
        } else {
            // Example: the loaded phase matches while retried is false, so retried becomes true
            // and the prompt offers the unloaded test. Confirming flips loadPhase to false, and a
            // later event with cargoLoaded false then reaches reportPassed.
            retried = true
            promptRunTest()
        }
    }

    private fun promptRunTest() {
        // The prompt always offers the opposite state of the phase that just matched. The last
        // argument is the offset where colouring starts in the combined text.
        val message = if (loadPhase) {
            buildMessage(
                R.string.cargo_test_loaded_event_found,
                R.string.cargo_test_run_unloaded_test,
                25
            )
        } else {
            buildMessage(
                R.string.cargo_test_unloaded_event_found,
                R.string.cargo_test_run_loaded_test,
                27
            )
        }

        view?.showPromptWithButtons(
            message,
            { updateTestParamsAndRequestEvent() },
            { moveToNextTest() }
        )
    }

    /**
     * Skipping the second phase still reports success to the handler, but without the TEST_PASSED
     * tracking event.
     */
    private fun moveToNextTest() {
        successHandler.invoke(SensorType.CARGO)
    }

    private fun onFailure() {
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_FAILURE",
            "Cargo Sensor",
            "accessoryType",
            "TEST_CARGO_SENSOR_FAILED"
        )
        failureHandler.invoke(SensorType.CARGO)
        // The guide text is shown after the failure handler runs.
        view?.showGuideText(context.getString(R.string.cargo_sensor_view_guide))
    }

    private fun waitForRunConfirmation() {
        if (loadPhase) {
            view?.trackAccessoryEvent(
                "ACCESSORY_TEST_STATUS_UPDATED",
                "Cargo Sensor",
                "accessoryType",
                "TEST_CARGO_SENSOR_WAITING_FOR_LOAD_TEST_RUN_CONFIRMATION"
            )
        } else {
            view?.trackAccessoryEvent(
                "ACCESSORY_TEST_STATUS_UPDATED",
                "Cargo Sensor",
                "accessoryType",
                "TEST_CARGO_SENSOR_WAITING_FOR_UNLOAD_TEST_RUN_CONFIRMATION"
            )
        }
    }

    private fun reportPassed() {
        view?.trackAccessoryEvent(
            "ACCESSORY_TEST_SUCCESS",
            "Cargo Sensor",
            "accessoryType",
            "TEST_PASSED"
        )
    }

    private fun updateTestParamsAndRequestEvent() {
        // The value is flipped rather than set, so this must follow exactly one matched phase in
        // order to test the other state.
        loadPhase = !loadPhase
        promptPrepare()
    }

    /**
     * Here title is a string resource id. start is a character
     * offset into the combined text, and colouring runs from there to the end. If start is past
     * the text length, setSpan throws IndexOutOfBoundsException.
     */
    private fun buildMessage(title: Int, action: Int, start: Int): SpannableString {
        // The title and action strings are joined with a newline, which counts as one character
        // toward the span offset.
        val text = context.getString(title) + "\n" +
            context.getString(action)

        return SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(context.getColor(R.color.secondary_text)),
                start,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
