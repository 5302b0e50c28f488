/*
 * Holds one mutable error text that stays empty until assigned.
 */
package com.callador.install.model

class Error {

    var error: String = ""
}
