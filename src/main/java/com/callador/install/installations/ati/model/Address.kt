/*
 * A parcelable postal address whose nullable parts are joined into display strings by four
 * formatters. Each formatter skips null or empty parts, and they differ in separators and
 * trimming. None of them includes timestamp.
 */
package com.callador.install.installations.ati.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Address(
		var line1: String? = null,
		var line2: String? = null,
		var city: String? = null,
		var stateOrProvince: String? = null,
		var postalCode: String? = null,
		var timestamp: String? = null
) : Parcelable {
	/**
	 * Each part before the postal code is followed by a comma and a space. For example, line1 "1
	 * Main", city "Town" and postalCode "12345" give "1 Main, Town, 12345 ". With no postal code,
	 * the result ends in ", ".
	 */
	fun getAddressWithCommaSeparated(): String {
		return StringBuilder().apply {
			if (line1.isNullOrEmpty().not()) {
				append("$line1, ")
			}
			if (line2.isNullOrEmpty().not()) {
				append("$line2, ")
			}
			if (city.isNullOrEmpty().not()) {
				append("$city, ")
			}
			if (stateOrProvince.isNullOrEmpty().not()) {
				append("$stateOrProvince, ")
			}
			if (postalCode.isNullOrEmpty().not()) {
				append("$postalCode ")
			}
		}.toString()
	}

	fun getCityStateInfo(): String {
		return StringBuilder().apply {
			if (city.isNullOrEmpty().not()) {
				append("$city ")
			}
			if (stateOrProvince.isNullOrEmpty().not()) {
				append("$stateOrProvince ")
			}
			if (postalCode.isNullOrEmpty().not()) {
				append("$postalCode ")
			}
		}.toString()
	}

	/**
	 * Only this formatter trims, so its result has no trailing space.
	 */
	fun getStreetInfo(): String {
		return StringBuilder().apply {
			if (line1.isNullOrEmpty().not()) {
				append("$line1 ")
			}
			if (line2.isNullOrEmpty().not()) {
				append("$line2 ")
			}
		}.toString().trim()
	}

	override fun toString(): String {
		return StringBuilder().apply {
			if (line1.isNullOrEmpty().not()) {
				append("$line1 ")
			}
			if (line2.isNullOrEmpty().not()) {
				append("$line2 ")
			}
			if (city.isNullOrEmpty().not()) {
				append("$city ")
			}
			if (stateOrProvince.isNullOrEmpty().not()) {
				append("$stateOrProvince ")
			}
			if (postalCode.isNullOrEmpty().not()) {
				append("$postalCode ")
			}
		}.toString()
	}
}
