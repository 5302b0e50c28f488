package com.callador.install.events.viewmodel

import androidx.lifecycle.r
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.installations.ati.view.ValidationState
import com.callador.install.model.base.ResultViewModel
import com.callador.install.test.model.InstallationCheck
import com.callador.install.usecase.EventCollectionUseCase
import com.callador.install.usecase.UseCase
import h.a.c.c_2

/**
 * Each installation check has its own success and failure holder, so a result reaches only the
 * observers of the check that requested it.
 */
class EventViewModel(private val eventCollectionUseCase: EventCollectionUseCase) : ResultViewModel(), c_2 {


    var validationState = ValidationState.VALIDATION_INITIALISED

    val powerEvents = r<EventsCollection>()
    val powerFailure = r<Failure?>()
    val gpsEvents = r<EventsCollection>()
    val gpsFailure = r<Failure?>()
    val batteryEvents = r<EventsCollection>()
    val batteryFailure = r<Failure?>()
    val cellularFailure = r<Failure?>()
    var cellularEvents = r<EventsCollection>()
    val ignitionOnFailure = r<Failure?>()
    var ignitionOnEvents = r<EventsCollection>()
    val ignitionOffFailure = r<Failure?>()
    var ignitionOffEvents = r<EventsCollection>()

    /**
     * Every fetch reads this when building its query, so it has to be assigned before any fetch
     * starts.
     */
    var deviceId : String = ""
    var eventType : InstallationCheck = InstallationCheck.POWER

    companion object


    private fun handleBatteryApiFailure(failure: Failure) {
        batteryFailure.k(failure)
    }

    private fun handleBatteryEventCollectionSuccess(eventCollection: EventsCollection) {
        batteryEvents.k(eventCollection)
    }

    private fun handleCellularEventCollectionFailure(failure: Failure) {
        cellularFailure.k(failure)
    }

    private fun handleCellularEventCollectionSuccess(eventCollection: EventsCollection) {
        cellularEvents.k(eventCollection)
    }

    private fun handleGpsApiFailure(failure: Failure) {
        gpsFailure.k(failure)
    }

    private fun handleGpsEventCollectionSuccess(gpsCollection: EventsCollection) {
        gpsEvents.k(gpsCollection)
    }

    private fun handleIgnitionOffApiFailure(failure: Failure) {
        ignitionOffFailure.k(failure)
    }

    private fun handleIgnitionOffEventSuccess(eventCollection: EventsCollection) {
        ignitionOffEvents.k(eventCollection)
    }

    private fun handleIgnitionOnApiFailure(failure: Failure) {
        ignitionOnFailure.k(failure)
    }

    private fun handleIgnitionOnEventSuccess(eventCollection: EventsCollection) {
        ignitionOnEvents.k(eventCollection)
    }

    private fun handlePowerApiFailure(failure: Failure) {
        powerFailure.k(failure)
    }

    private fun handlePowerEventCollectionSuccess(powerCollection: EventsCollection) {
        powerEvents.k(powerCollection)
    }

    fun fetchGpsEvents(startDate: String) {
        // All fetches share one use case, so the query is set immediately before each execute
        // call.
        eventCollectionUseCase.setEventQuery(deviceId = deviceId, fromDate = startDate)
        eventCollectionUseCase.execute({
            // The failure handler comes first and the success handler second.
            it.fold(::handleGpsApiFailure, ::handleGpsEventCollectionSuccess)
        }, UseCase.Marker())
    }


    /**
     * Initiate fetching of events.
     */
    fun fetchIgnitionOffEvents(fetchEventStartDate: String) {
        // Only "IGN_OFF" events are requested. The GPS, battery and cellular fetches pass no type
        // filter.
        eventCollectionUseCase.setEventQuery(deviceId = deviceId, fromDate = fetchEventStartDate,typeList = arrayListOf("IGN_OFF"))
        eventCollectionUseCase.execute({
            it.fold(::handleIgnitionOffApiFailure, ::handleIgnitionOffEventSuccess)
        }, UseCase.Marker())
    }

    /**
     * Initiate fetching of events.
     */
    fun fetchIgnitionOnEvents(fetchEventStartDate: String) {
        // Same as the ignition-off fetch, but filtered to "IGN_ON".
        eventCollectionUseCase.setEventQuery(deviceId = deviceId, fromDate = fetchEventStartDate,typeList = arrayListOf("IGN_ON"))
        eventCollectionUseCase.execute({
            it.fold(::handleIgnitionOnApiFailure, ::handleIgnitionOnEventSuccess)
        }, UseCase.Marker())
    }


    /**
     * Initiate fetching of events.
     */
    fun fetchPowerEvents(startDate: String, typeList: ArrayList<String>) {
        // The caller supplies the type filter, and it is passed to the query as given.
        eventCollectionUseCase.setEventQuery(deviceId = deviceId, fromDate = startDate,typeList = typeList)
        eventCollectionUseCase.execute({
            it.fold(::handlePowerApiFailure, ::handlePowerEventCollectionSuccess)
        }, UseCase.Marker())
    }

    /**
     * Initiate fetching of events.
     */
    fun fetchBatteryEvents(startDate: String) {
        // This is the same query as the GPS and cellular fetches. Only the holders that receive
        // the result differ.
        eventCollectionUseCase.setEventQuery(deviceId = deviceId, fromDate = startDate)
        eventCollectionUseCase.execute({
            it.fold(::handleBatteryApiFailure, ::handleBatteryEventCollectionSuccess)
        }, UseCase.Marker())
    }

    fun fetchCellularEvents(startDate: String) {
        eventCollectionUseCase.setEventQuery(deviceId = deviceId, fromDate = startDate)
        eventCollectionUseCase.execute({
            it.fold(::handleCellularEventCollectionFailure, ::handleCellularEventCollectionSuccess)
        }, UseCase.Marker())
    }
}
