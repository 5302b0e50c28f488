/*
 * Installation checks, each with a display label; the battery step reports BATTERY.
 */
package com.callador.install.test.model

enum class InstallationCheck(val label: String) {
    POWER("Power Connected"),
    COMM("Cellular Connection"),
    GPS("GPS Lock"),
    BATTERY("Battery"),
    IGNITION("Ignition"),
    COMPLETED("Completed")
}
