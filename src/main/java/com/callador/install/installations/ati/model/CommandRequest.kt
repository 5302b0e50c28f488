/*
 * Mutable record of a command tied to an asset id; the companion constants hold two status values.
 */
package com.callador.install.installations.ati.model

class CommandRequest {
	var assetId: String? = null

	var id: String? = null

	var command: String? = null

	var status: String? = null

	companion object {
		const val COMMAND_REQUEST_STATUS_FAILED = "Failed"
		const val COMMAND_REQUEST_STATUS_SUCCESS = "Success"
	}
}
