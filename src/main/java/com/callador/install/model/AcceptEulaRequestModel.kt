/*
 * Holds a nullable ssaId, which stays null until a caller sets it.
 */
package com.callador.install.model

class AcceptEulaRequestModel {
	var ssaId: String? = null
}
