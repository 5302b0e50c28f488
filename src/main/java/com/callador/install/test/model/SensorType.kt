/*
 * Sensor kinds with display labels; the ATIS and cargo steps pass theirs to handlers.
 */
package com.callador.install.test.model

enum class SensorType(val label: String) {
    CARGO("Cargo Sensor"),
    DOOR("Door Sensor"),
    ATIS("ATIS"),
    TPMS("TPMS"),
    TEMP("Temperature Sensor"),
    REEFER_CHECK("Reefer Check")
}
