/*
 * Walks an installer through a door sensor check: close the door, open it and wait, then close it
 * and wait. Each confirmation on a bottom sheet triggers the next prompt or a view-model fetch.
 * Results come back through onDoorEvents, which uses awaitingOpen to send them either to the open
 * check or to the close check. Passing needs an INPUT_HIGH event followed by an INPUT_LOW event no
 * earlier than that open. Every step is also tracked through the view.
 */
package com.callador.install.gps.validation

import android.content.Context
import com.callador.atiinstall.R
import com.callador.install.font.DateFormatter
import com.callador.install.config.AppConfig
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.test.model.SensorType
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.VehicleEventsViewModel

class DoorSensorTest(
    private val testAccessoriesViewModel: VehicleEventsViewModel,
    private val context: Context,
    private val testView: TestStepView?,
    private val successHandler: (SensorType) -> Unit,
    private val failureHandler: (SensorType) -> Unit
) {
    /**
     * This is assigned only in onDoorEvents. The type checks and the close fetch's start time read
     * it only after that assignment.
     */
    private lateinit var lastEvent: Event
    /**
     * Flips to false once, after an INPUT_HIGH open is seen; nothing here sets it back, so a
     * second test needs a new instance.
     */
    private var awaitingOpen = true
    /**
     * Fixed at construction, genericValidationTimeDelta minutes back: the open fetch's lower bound.
     * The close fetch starts at the open event instead.
     */
    private val eventTimestamp =
        DateFormatter.minutesAgo(AppConfig.genericValidationTimeDelta)

    /**
     * Success needs the first event to be INPUT_LOW. Any other type returns without calling either
     * handler.
     */
    private fun handleDoorClosed() {
        if (lastEvent.type == "INPUT_LOW") {
            successHandler(SensorType.DOOR)
            testView?.trackAccessoryEvent("ACCESSORY_TEST_SUCCESS", "Door Sensor", "accessoryType", "TEST_PASSED")
        }
    }

    /**
     * On INPUT_HIGH the flag flips before the next prompt, so the following result is treated as a
     * close. Other types return silently.
     */
    private fun onDoorOpened() {
        if (lastEvent.type == "INPUT_HIGH") {
            awaitingOpen = false
            promptCloseDoorAndWait()
        }
    }

    /**
     * The wait time fills the placeholder in the string resource, and confirming starts the open
     * fetch.
     */
    private fun promptOpenDoor() {
        testView?.showContinueBottomSheet(
            String.format(
                context.getString(
                    R.string.door_sensor_open_door_and_wait,
                    AppConfig.doorSensorWaitTime
                )
            ),
            { monitorDoorOpenEvents() }
        )
        testView?.trackAccessoryEvent("ACCESSORY_TEST_STATUS_UPDATED", "Door Sensor", "accessoryType", "TEST_DOOR_SENSOR_WAITING_FOR_DOOR_OPEN_AND_WAIT_CONFIRMATION")
    }

    /**
     * The installer closes the door first, and continuing leads to the open prompt, so the
     * closed-open-closed order follows the installer's confirmations.
     */
    private fun promptCloseDoor() {
        testView?.trackAccessoryEvent("ACCESSORY_TEST_STATUS_UPDATED", "Door Sensor", "accessoryType", "TEST_DOOR_SENSOR_WAITING_FOR_DOOR_CLOSE_CONFIRMATION")
        testView?.showContinueBottomSheet(
            context.getString(R.string.door_sensor_close_door_prompt),
            { promptOpenDoor() }
        )
    }

    private fun promptCloseDoorAndWait() {
        testView?.showContinueBottomSheet(
            String.format(
                context.getString(
                    R.string.door_sensor_close_door_and_wait,
                    AppConfig.doorSensorWaitTime
                )
            ),
            { monitorDoorCloseEvents() }
        )
        testView?.trackAccessoryEvent("ACCESSORY_TEST_STATUS_UPDATED", "Door Sensor", "accessoryType", "TEST_DOOR_SENSOR_WAITING_FOR_DOOR_CLOSE_AND_WAIT_CONFIRMATION")
    }

    /**
     * If the open event has no date, this falls back to the construction-time bound.
     */
    private fun monitorDoorCloseEvents() {
        // Only a close from the opening on counts.
        testAccessoriesViewModel.fetchDoorEvents(
            arrayListOf("INPUT_LOW"),
            lastEvent.date ?: eventTimestamp
        )
        testView?.trackAccessoryEvent("ACCESSORY_TEST_STATUS_UPDATED", "Door Sensor", "accessoryType", "TEST_DOOR_SENSOR_MONITOR_DOOR_CLOSE_EVENT")
    }

    private fun monitorDoorOpenEvents() {
        testAccessoriesViewModel.fetchDoorEvents(
            arrayListOf("INPUT_HIGH"),
            eventTimestamp
        )
        testView?.trackAccessoryEvent("ACCESSORY_TEST_STATUS_UPDATED", "Door Sensor", "accessoryType", "TEST_DOOR_SENSOR_MONITOR_DOOR_OPEN_EVENT")
    }

    /**
     * Gives the event type the test is currently waiting for.
     */
    fun currentInputState(): String = if (awaitingOpen) "INPUT_HIGH" else "INPUT_LOW"

    /**
     * Only the first event is checked, and it must come from input index 1. A null or empty
     * result, a null eventData or any other index fails the test in either phase.
     */
    fun onDoorEvents(eventsCollection: EventsCollection?) {
        val firstEvent = eventsCollection?.content?.takeIf { it.isNotEmpty() }?.first()
        val inputIndex = firstEvent?.eventData?.inputIndex

        if (firstEvent != null && inputIndex == 1) {
            lastEvent = firstEvent
            if (awaitingOpen) {
                onDoorOpened()
            } else {
                handleDoorClosed()
            }
        } else {
            failureHandler(SensorType.DOOR)
            testView?.showGuideText(context.getString(R.string.door_sensor_view_guide))
            testView?.trackAccessoryEvent("ACCESSORY_TEST_FAILURE", "Door Sensor", "accessoryType", "TEST_DOOR_SENSOR_FAILED")
        }
    }

    /**
     * This is the entry point; it only records the start and shows the first prompt.
     */
    fun startDoorSensorTest() {
        testView?.trackAccessoryEvent("ACCESSORY_TEST_STARTED", "Door Sensor", "accessoryType", "TEST_STARTED")
        promptCloseDoor()
    }
}
