/*
 * Holds two mutable, nullable ids; data-class equality compares both.
 */
package com.callador.install.model

data class Instrumentation(
        var assetId: String? = null,
        var deviceId: String? = null)
