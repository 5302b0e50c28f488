/*
 * Maps the two pairing states to their lowercase string values.
 */
package com.callador.install.usecase

enum class PairingState(val value: String) {
    PAIRED("paired"),
    UNPAIRED("unpaired")
}
