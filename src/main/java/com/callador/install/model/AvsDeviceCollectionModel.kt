/*
 * Wraps a device list with count and total, both zero when absent.
 */
package com.callador.install.model

data class AvsDeviceCollectionModel(val content: List<AvsDevice> = emptyList(),
                                    val count: Int = 0,
                                    val total: Int = 0)
