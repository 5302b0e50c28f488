/*
 * Loads tamper events for one device and exposes the outcome to observers. fetchEvents queries the
 * event use case for the TAMPER type from a given start date, then sends a success into events and
 * a failure into the inherited state LiveData.
 */
package com.callador.install.events.viewmodel

import androidx.lifecycle.MutableLiveData
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.view.ValidationState
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.EventCollectionUseCase
import com.callador.install.usecase.UseCase

class TamperEventsViewModel constructor(
    private val eventCollectionUseCase: EventCollectionUseCase,
) : ResultViewModel() {
    var deviceId: String = ""
    val events = MutableLiveData<EventsCollection>()
    var validationState = ValidationState.VALIDATION_INITIALISED

    /**
     * Reads deviceId when called, so it must be set before this call; the event-type list is
     * always the single TAMPER entry.
     */
    fun fetchEvents(startDate: String) {
        eventCollectionUseCase.setEventQuery(deviceId, startDate, arrayListOf("TAMPER"))
        eventCollectionUseCase.execute({ it.fold(::handleTamperApiFailure, { handleTamperEventCollectionSuccess(it as EventsCollection) }) }, UseCase.None())
    }

    private fun handleTamperApiFailure(failure: Failure) {
        postFailure(failure)
    }

    private fun handleTamperEventCollectionSuccess(eventsResponse: EventsCollection) {
        postEvents(eventsResponse)
    }

    private fun postFailure(failure: Failure) {
        // Assigns through LiveData's value setter, which LiveData only allows on the main thread.
        state.value = failure
    }

    private fun postEvents(eventsResponse: EventsCollection) {
        events.value = eventsResponse
    }
}
