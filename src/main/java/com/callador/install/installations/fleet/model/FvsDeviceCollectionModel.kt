/*
 * Pairs a list of device records with two counts, count and total, stored exactly as given.
 */
package com.callador.install.installations.fleet.model

data class FvsDeviceCollectionModel(
    val count: Int,
    val data: List<FvsDevice>,
    val total: Int
)
