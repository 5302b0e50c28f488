/*
 * Open class of string fields that default to empty, plus two nullable Long ids.
 */
package com.callador.install.model

open class ForgotPasswordResponseModel {
    var id: String = ""
    var scenario: String = ""
    var email: String = ""
    var username: String = ""
    var createdBy: String = ""
    var updatedBy: String = ""
    var dateCreated: String = ""
    var lastUpdated: String = ""
    var expirationDate: String = ""
    var status: String = ""
    /**
     * Nullable yet defaulting to 0, so null appears only when assigned.
     */
    var possessorId: Long? = 0
    var inviteeId: Long? = 0
}
