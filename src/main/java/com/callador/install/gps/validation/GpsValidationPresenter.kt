/*
 * Runs a GPS check for an installation. start requests recent GPS events through the view model,
 * and onEventsReceived takes the result. With an event, the first one is stored in lastEvent and
 * the user confirms its location on a map, then its time. Confirming both calls the success
 * handler, while rejecting either shows troubleshooting, which calls the failure handler. No
 * events ends in failure, with guide text only when troubleshootOnFailure is set. Each stage
 * records an analytics event on the view, and a null view skips all display and tracking but not
 * the handlers.
 */
package com.callador.install.gps.validation

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.google.android.gms.maps.model.LatLng
import com.callador.atiinstall.R
import com.callador.install.config.AppConfig
import com.callador.install.installations.ati.model.Event
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.test.model.InstallationCheck
import com.callador.install.test.view.TestStepView
import com.callador.install.events.viewmodel.EventViewModel
import com.callador.install.font.DateFormatter

class GpsValidationPresenter(
    private val viewModel: EventViewModel,
    private val context: Context,
    private val view: TestStepView?,
    private val validationSuccessHandler: (InstallationCheck) -> Unit,
    private val validationFailureHandler: (InstallationCheck) -> Unit,
    private val troubleshootOnFailure: Boolean,
) {

    /**
     * Set only by onEventsReceived from a non-empty collection; the prompt methods read it, so
     * they must not run before that or the lateinit access throws.
     */
    lateinit var lastEvent: Event

    private fun handleTimeCorrect() {
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_SUCCESS",
            "GPS Lock", "installationTestType",
            "TEST_PASSED"
        )
        validationSuccessHandler.invoke(InstallationCheck.GPS)
    }

    /**
     * Rejecting the location always shows troubleshooting, whatever troubleshootOnFailure is,
     * unlike the empty-events path.
     */
    private fun locationIncorrectHandler() {
        showViewGuideTroubleshooting()
    }

    /**
     * Calls the failure handler before showing the guide text, so the outcome is reported even
     * when view is null.
     */
    private fun showViewGuideTroubleshooting() {
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_FAILURE",
            "GPS Lock", "installationTestType",
            "TEST_GPS_FAILED"
        )
        validationFailureHandler.invoke(InstallationCheck.GPS)
        view?.showGuideText(
            context.getString(R.string.gps_view_guide_error)
        )
    }

    /**
     * Second prompt, reached only after the location is confirmed.
     */
    private fun validateEventTime() {
        val eventTimeFormatted =
            context.getString(R.string.gps_validation_time).format(
                DateFormatter.formatTime12h(lastEvent.date)
            )
        // Colour the label part and the time part of the prompt separately
        val eventTimeSpannable = SpannableString(eventTimeFormatted)
        // The fixed offsets require the formatted string to be at least 28 characters long, since
        // setSpan rejects a span that ends past the text.
        eventTimeSpannable.setSpan(
            ForegroundColorSpan(context.getColor(R.color.secondary_text)),
            15,
            28,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        eventTimeSpannable.setSpan(
            ForegroundColorSpan(context.getColor(R.color.white)),
            28,
            eventTimeSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        view?.showPromptWithButtons(
            content = eventTimeSpannable,
            onConfirm = {
                handleTimeCorrect()
            },
            onCancel = {
                showViewGuideTroubleshooting()
            }
        )
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_STATUS_UPDATED",
            "GPS Lock", "installationTestType",
            "TEST_GPS_WAITING_FOR_EVENT_TIME_CONFIRMATION"
        )
    }

    /**
     * First prompt after events arrive; confirming it moves on to the time check.
     */
    private fun validateLocation() {
        val deviceLocationInfo =
            lastEvent.location.address?.getStreetInfo() + " \n" + lastEvent.location.address?.getCityStateInfo()

        // A missing coordinate falls back to 0.0, so the map still receives a LatLng.
        val lastEventLatitude = lastEvent.location.lat ?: 0.0
        val lastEventLongitude = lastEvent.location.lng ?: 0.0
        val lastEventLatLng = LatLng(lastEventLatitude, lastEventLongitude)

        view?.showMapPrompt(
            message = deviceLocationInfo,
            location = lastEventLatLng,
            onConfirm = {
                validateEventTime()
            },
            onCancel = {
                locationIncorrectHandler()
            }
        )
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_STATUS_UPDATED",
            "GPS Lock", "installationTestType",
            "TEST_GPS_WAITING_FOR_LOCATION_CONFIRMATION"
        )
    }

    /**
     * Does nothing when troubleshootOnFailure is false.
     */
    fun reportFailureIfEnabled() {
        if (troubleshootOnFailure) {
            showViewGuideTroubleshooting()
        }
    }

    fun start() {
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_STARTED",
            "GPS Lock", "installationTestType",
            "TEST_STARTED"
        )
        view?.trackAccessoryEvent(
            "INSTALLATION_TEST_STATUS_UPDATED",
            "GPS Lock", "installationTestType",
            "TEST_GPS_MONITOR_EVENT"
        )
        // troubleshootOnFailure selects the fleet window instead of the standard one.
        val timeDelta = if (troubleshootOnFailure) {
            AppConfig.fleetGpsValidationTimeDelta
        } else {
            AppConfig.gpsValidationTimeDelta
        }
        // start only requests events; nothing more happens until onEventsReceived is called.
        viewModel.fetchGpsEvents(DateFormatter.minutesAgo(timeDelta))
    }

    fun onEventsReceived(eventsCollection: EventsCollection?) {
        // When troubleshootOnFailure is true, showViewGuideTroubleshooting runs the failure handler.
        if (eventsCollection == null || eventsCollection.content.isNullOrEmpty()) {
            if (troubleshootOnFailure) {
                showViewGuideTroubleshooting()
            } else {
                validationFailureHandler.invoke(InstallationCheck.GPS)
            }
        } else {
            // Only the first event in the collection is validated; the rest are ignored.
            lastEvent = eventsCollection.content[0]
            validateLocation()
        }
    }
}
