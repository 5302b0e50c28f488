/*
 * Bundles a mutable list of events with count and total values, defaulting to empty and zero.
 */
package com.callador.install.installations.ati.model

data class EventsCollection(var content: ArrayList<Event> = arrayListOf(), var count: Int =0, var total: Int =0)
