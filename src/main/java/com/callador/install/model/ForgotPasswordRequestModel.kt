/*
 * Pairs a scenario, defaulting to FORGOT_PASSWORD, with an email that stays null until set.
 */
package com.callador.install.model

class ForgotPasswordRequestModel {
    var scenario: String = "FORGOT_PASSWORD"
    var email: String? = null
}
