/*
 * Immutable device record whose two trailing code fields are the only nullable ones and default to
 * null, so constructors may omit them.
 */
package com.callador.install.installations.fleet.model

data class FvsDevice(
    val accountId: String,
    val active: Boolean,
    val assetId: String,
    val assetName: String,
    val createdBy: String,
    val dateCreated: Long,
    val description: String,
    val id: String,
    val lastUpdated: Long,
    val name: String,
    val serialNumber: String,
    val updatedBy: String,
    val deviceTypeCode: String? = null,
    val deviceModelCode: String? = null
)
