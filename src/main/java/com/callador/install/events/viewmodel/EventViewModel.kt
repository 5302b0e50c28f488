/*
 * Fetches device events for the installation checks and publishes each result to LiveData for the
 * view to observe. Every fetch method first writes the query into the single shared
 * EventCollectionUseCase with setEventQuery, then calls execute with UseCase.None(), so the
 * request details come only from that earlier call. The result is folded: the failure side goes to
 * that check's Failure LiveData, and the success side is cast to EventsCollection and goes to that
 * check's events LiveData.
 */
package com.callador.install.events.viewmodel

import androidx.lifecycle.MutableLiveData
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.view.ValidationState
import com.callador.install.model.base.ResultViewModel
import com.callador.install.test.model.InstallationCheck
import com.callador.install.usecase.EventCollectionUseCase
import com.callador.install.usecase.UseCase
import org.koin.core.KoinComponent

class EventViewModel(private val eventCollectionUseCase: EventCollectionUseCase) : ResultViewModel(), KoinComponent {


    var validationState = ValidationState.VALIDATION_INITIALISED

    /**
     * Each check (power, GPS, battery, cellular, ignition on, ignition off) owns a pair of
     * LiveData, one for events and one for failure. One fetch result fills only one of the pair,
     * so observers should watch both.
     */
    val powerEvents = MutableLiveData<EventsCollection>()
    val powerFailure = MutableLiveData<Failure?>()
    val gpsEvents = MutableLiveData<EventsCollection>()
    val gpsFailure = MutableLiveData<Failure?>()
    val batteryEvents = MutableLiveData<EventsCollection>()
    val batteryFailure = MutableLiveData<Failure?>()
    val cellularFailure = MutableLiveData<Failure?>()
    var cellularEvents = MutableLiveData<EventsCollection>()
    val ignitionOnFailure = MutableLiveData<Failure?>()
    var ignitionOnEvents = MutableLiveData<EventsCollection>()
    val ignitionOffFailure = MutableLiveData<Failure?>()
    var ignitionOffEvents = MutableLiveData<EventsCollection>()

    /**
     * Every fetch passes this as assetId, so it must hold the device's id before any fetch method
     * is called.
     */
    var deviceId : String = ""
    var eventType : InstallationCheck = InstallationCheck.POWER


    /**
     * Each handler assigns value directly, and LiveData allows that only on the main thread, so
     * these handlers must be called from it.
     */
    private fun handleBatteryApiFailure(failure: Failure) {
        batteryFailure.value = failure
    }

    private fun handleBatteryEventCollectionSuccess(eventCollection: EventsCollection) {
        batteryEvents.value = eventCollection
    }

    private fun handleCellularEventCollectionFailure(failure: Failure) {
        cellularFailure.value = failure
    }

    private fun handleCellularEventCollectionSuccess(eventCollection: EventsCollection) {
        cellularEvents.value = eventCollection
    }

    private fun handleGpsApiFailure(failure: Failure) {
        gpsFailure.value = failure
    }

    private fun handleGpsEventCollectionSuccess(gpsCollection: EventsCollection) {
        gpsEvents.value = gpsCollection
    }

    private fun handleIgnitionOffApiFailure(failure: Failure) {
        ignitionOffFailure.value = failure
    }

    private fun handleIgnitionOffEventSuccess(eventCollection: EventsCollection) {
        ignitionOffEvents.value = eventCollection
    }

    private fun handleIgnitionOnApiFailure(failure: Failure) {
        ignitionOnFailure.value = failure
    }

    private fun handleIgnitionOnEventSuccess(eventCollection: EventsCollection) {
        ignitionOnEvents.value = eventCollection
    }

    private fun handlePowerApiFailure(failure: Failure) {
        powerFailure.value = failure
    }

    private fun handlePowerEventCollectionSuccess(powerCollection: EventsCollection) {
        powerEvents.value = powerCollection
    }

    fun fetchGpsEvents(startDate: String) {
        // No typeList is given here, so setEventQuery's default for typeList applies.
        eventCollectionUseCase.setEventQuery(assetId = deviceId, startDate = startDate)
        eventCollectionUseCase.execute({
            // The failure branch goes to handleGpsApiFailure. The other branch casts the value to
            // EventsCollection, and the cast throws ClassCastException for any other type.
            it.fold(::handleGpsApiFailure, { handleGpsEventCollectionSuccess(it as EventsCollection) })
        }, UseCase.None())
    }


    /**
     * Initiate fetching of events.
     */
    fun fetchIgnitionOffEvents(fetchEventStartDate: String) {
        // Restricts the query to IGN_OFF events. fetchIgnitionOnEvents builds the same query with
        // IGN_ON.
        eventCollectionUseCase.setEventQuery(assetId = deviceId, startDate = fetchEventStartDate,typeList = arrayListOf("IGN_OFF"))
        eventCollectionUseCase.execute({
            it.fold(::handleIgnitionOffApiFailure, { handleIgnitionOffEventSuccess(it as EventsCollection) })
        }, UseCase.None())
    }

    /**
     * Initiate fetching of events.
     */
    fun fetchIgnitionOnEvents(fetchEventStartDate: String) {
        eventCollectionUseCase.setEventQuery(assetId = deviceId, startDate = fetchEventStartDate,typeList = arrayListOf("IGN_ON"))
        eventCollectionUseCase.execute({
            it.fold(::handleIgnitionOnApiFailure, { handleIgnitionOnEventSuccess(it as EventsCollection) })
        }, UseCase.None())
    }


    /**
     * Initiate fetching of events.
     */
    fun fetchPowerEvents(startDate: String, typeList: ArrayList<String>) {
        // The caller decides which event types count as power events, and the list is passed to
        // the query as given.
        eventCollectionUseCase.setEventQuery(assetId = deviceId, startDate = startDate,typeList = typeList)
        eventCollectionUseCase.execute({
            it.fold(::handlePowerApiFailure, { handlePowerEventCollectionSuccess(it as EventsCollection) })
        }, UseCase.None())
    }

    /**
     * Initiate fetching of events.
     */
    fun fetchBatteryEvents(startDate: String) {
        // Builds the same query as fetchGpsEvents. Only the LiveData that receive the result
        // differ.
        eventCollectionUseCase.setEventQuery(assetId = deviceId, startDate = startDate)
        eventCollectionUseCase.execute({
            it.fold(::handleBatteryApiFailure, { handleBatteryEventCollectionSuccess(it as EventsCollection) })
        }, UseCase.None())
    }

    fun fetchCellularEvents(startDate: String) {
        // Builds the same query as fetchGpsEvents and fetchBatteryEvents, with results routed to
        // the cellular LiveData pair.
        eventCollectionUseCase.setEventQuery(assetId = deviceId, startDate = startDate)
        eventCollectionUseCase.execute({
            it.fold(::handleCellularEventCollectionFailure, { handleCellularEventCollectionSuccess(it as EventsCollection) })
        }, UseCase.None())
    }
}
