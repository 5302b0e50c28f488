/*
 * Declares an open class with no members, available for subclassing.
 */
package com.callador.install.model

open class ForgotPinResponseModel
