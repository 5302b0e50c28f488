/*
 * Fetches device events for five sensor categories (ATIS, temperature, TPMS, cargo and door)
 * through one shared event use case and publishes each outcome on its own pair of LiveData fields.
 * Each fetch method builds the query from deviceId, the start date and the caller's event types,
 * then runs the use case and folds the result into a handler for that category. Handlers forward
 * to post methods, which set the matching events or failure LiveData, so a result for one category
 * never reaches another category's fields.
 */
package com.callador.install.events.viewmodel

import androidx.lifecycle.MutableLiveData
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.test.model.SensorType
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.view.ValidationState
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.EventCollectionUseCase
import com.callador.install.usecase.UseCase

class VehicleEventsViewModel constructor(
    private val eventCollectionUseCase: EventCollectionUseCase,
) : ResultViewModel() {
    /**
     * Each category has an events field and a failure field. LiveData keeps its last value, so a
     * later cargo failure leaves cargoEvents holding the earlier successful result rather than
     * clearing it.
     */
    val cargoEvents = MutableLiveData<EventsCollection>()
    val cargoFailure = MutableLiveData<Failure>()
    val atisEvents = MutableLiveData<EventsCollection>()
    val atisFailure = MutableLiveData<Failure>()
    val tpmsEvents = MutableLiveData<EventsCollection>()
    val tpmsFailure = MutableLiveData<Failure>()
    val tempEvents = MutableLiveData<EventsCollection>()
    val tempFailure = MutableLiveData<Failure>()
    val doorEvents = MutableLiveData<EventsCollection>()
    val doorFailure = MutableLiveData<Failure>()
    var loading = false

    var vehicleType: SensorType = SensorType.CARGO
    var deviceId: String = ""
    /**
     * A HashSet, so adding the same id twice keeps one entry.
     */
    val selectedIds = HashSet<Int>()
    var validationState = ValidationState.VALIDATION_INITIALISED

    /**
     * The query is stored on the shared use case and execute is passed UseCase.None(), so
     * setEventQuery must run first. deviceId is read when the method is called and must be set
     * before it.
     */
    fun fetchAtisEvents(eventType: ArrayList<String>, eventStartDate: String){
        eventCollectionUseCase.setEventQuery(deviceId, eventStartDate,eventType)
        // fold passes the failure side to the failure handler and the success side, cast to
        // EventsCollection, to the success handler. For example, an ATIS failure ends up only in
        // atisFailure.
        eventCollectionUseCase.execute({ it.fold(::handleAtisApiFailure, { handleAtisEventCollectionSuccess(it as EventsCollection) }) }, UseCase.None())
    }

    fun fetchTempEvents(eventType: ArrayList<String>, startDate: String) {
        eventCollectionUseCase.setEventQuery(deviceId, startDate, eventType)
        eventCollectionUseCase.execute({ it.fold(::handleTempApiFailure, { handleTempEventCollectionSuccess(it as EventsCollection) }) }, UseCase.None())
    }

    fun fetchTpmsEvents(eventType: ArrayList<String>, startDate: String) {
        eventCollectionUseCase.setEventQuery(deviceId, startDate, eventType)
        eventCollectionUseCase.execute({ it.fold(::handleTpmsApiFailure, { handleTpmsEventCollectionSuccess(it as EventsCollection) }) }, UseCase.None())
    }

    fun fetchCargoEvents(eventType: ArrayList<String>, eventStartDate: String) {
        eventCollectionUseCase.setEventQuery(deviceId, eventStartDate, eventType)
        eventCollectionUseCase.execute({ it.fold(::handleCargoApiFailure, { handleCargoEventCollectionSuccess(it as EventsCollection) }) }, UseCase.None())
    }

    /**
     * Follows the same pattern as the other fetches. All five share one use case, so each call
     * replaces the query left by the previous one.
     */
    fun fetchDoorEvents(eventType: ArrayList<String>, eventStartDate: String){
        eventCollectionUseCase.setEventQuery(deviceId, eventStartDate, eventType)
        eventCollectionUseCase.execute({ it.fold(::handleDoorApiFailure, { handleDoorEventCollectionSuccess(it as EventsCollection) }) }, UseCase.None())
    }

    /**
     * Each category has two layers: the handler is what fold calls, and the post method performs
     * the LiveData write.
     */
    private fun handleAtisApiFailure(failure: Failure) {
        postAtisFailure(failure)
    }

    private fun handleAtisEventCollectionSuccess(eventsResponse: EventsCollection) {
        postAtisEvents(eventsResponse)
    }

    private fun handleTempApiFailure(failure: Failure) {
        postTempFailure(failure)
    }

    private fun handleTempEventCollectionSuccess(eventsResponse: EventsCollection) {
        postTempEvents(eventsResponse)
    }

    private fun handleTpmsApiFailure(failure: Failure) {
        postTpmsFailure(failure)
    }

    private fun handleTpmsEventCollectionSuccess(eventsResponse: EventsCollection) {
        postTpmsEvents(eventsResponse)
    }

    private fun handleCargoApiFailure(failure: Failure) {
        postCargoFailure(failure)
    }

    private fun handleCargoEventCollectionSuccess(eventsResponse: EventsCollection) {
        postCargoEvents(eventsResponse)
    }

    private fun handleDoorApiFailure(failure: Failure) {
        postDoorFailure(failure)
    }

    private fun handleDoorEventCollectionSuccess(eventsResponse: EventsCollection) {
        postDoorEvents(eventsResponse)
    }

    /**
     * Uses the value setter, which LiveData only allows on the main thread and which notifies
     * active observers of atisEvents at once.
     */
    private fun postAtisEvents(eventsResponse: EventsCollection) {
        atisEvents.value = eventsResponse
    }

    private fun postAtisFailure(failure: Failure) {
        atisFailure.value = failure
    }

    private fun postTpmsEvents(eventsResponse: EventsCollection) {
        tpmsEvents.value = eventsResponse
    }

    private fun postTpmsFailure(failure: Failure) {
        tpmsFailure.value = failure
    }

    private fun postTempEvents(eventsResponse: EventsCollection) {
        tempEvents.value = eventsResponse
    }

    private fun postTempFailure(failure: Failure) {
        tempFailure.value = failure
    }

    private fun postCargoEvents(eventsResponse: EventsCollection) {
        cargoEvents.value = eventsResponse
    }

    private fun postCargoFailure(failure: Failure) {
        cargoFailure.value = failure
    }

    private fun postDoorEvents(eventsResponse: EventsCollection) {
        doorEvents.value = eventsResponse
    }

    /**
     * Door failures go to doorFailure, and this class never writes the inherited state field.
     */
    private fun postDoorFailure(failure: Failure) {
        doorFailure.value = failure
    }
}
