/*
 * Holds account fields, each defaulting to an empty string except loginEnabled, which stays null
 * until set.
 */
package com.callador.install.installations.ati.model

open class AccountResponseModel {
    var loginEnabled: Boolean? = null
    var id: String = ""
    var name: String = ""
    var brandName: String = ""
    var brandCode: String = ""
    var dateCreated: String = ""
    var lastUpdated: String = ""
    var createdBy: String = ""
    var updatedBy: String = ""
}
