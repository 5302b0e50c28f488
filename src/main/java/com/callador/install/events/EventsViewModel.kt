/*
 * Loads events for one asset through the use case and sends each result to one of two LiveData
 * holders: successes to eventsLiveData and failures to failureLiveData. loadEvents must run first
 * because it sets the whole query. reloadEvents only cancels any running call, changes the offset
 * and runs the same query again.
 */
package com.callador.install.events

import androidx.lifecycle.MutableLiveData
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.installations.ati.model.EventsCollection
import com.callador.install.model.base.ResultViewModel
import com.callador.install.usecase.EventCollectionUseCase
import com.callador.install.usecase.UseCase

class EventsViewModel(
        private val eventCollectionUseCase: EventCollectionUseCase
) : ResultViewModel() {

    val eventsLiveData = MutableLiveData<EventsCollection>()
    val failureLiveData = MutableLiveData<Failure>()

    fun loadEvents(assetId: String, startDate: String, endDate: String, offset: Int = 0, typeList: ArrayList<String> = arrayListOf()) {
        eventCollectionUseCase.setEventQuery(assetId, startDate, typeList, 50, offset, endDate)

        eventCollectionUseCase.execute(
                onResult = { it.fold(::handleEventFailure, { handleEventSuccess(it as EventsCollection) }) },
                params = UseCase.None()
        )
    }

    fun reloadEvents(offset: Int)
    {
        eventCollectionUseCase.apply {
            cancelExecution()
            this.offset = offset

            execute(
                    onResult = {it.fold(::handleEventFailure, { handleEventSuccess(it as EventsCollection) })},
                    params = UseCase.None()
            )
        }
    }

    private fun handleEventFailure(failure: Failure) {
        // Setting value directly requires this callback to run on the main thread.
        failureLiveData.value = failure
    }

    private fun handleEventSuccess(events: EventsCollection) {
        eventsLiveData.value = events
    }
}
