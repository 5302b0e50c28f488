/*
 * Pairs a FORGOT_PIN scenario default with an email that starts empty.
 */
package com.callador.install.model

class ForgotPinRequestModel {
    var scenario: String = "FORGOT_PIN"
    var email: String = ""
}
