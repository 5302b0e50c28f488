/*
 * Plain value holding an address as five non-null strings.
 */
package com.callador.install.model.fleet

data class Address(
        val city: String,
        val line1: String,
        val line2: String,
        val postalCode: String,
        val stateOrProvince: String
)
