/*
 * The three stages of a validation run: started, failed or complete.
 */
package com.callador.install.installations.ati.view

enum class ValidationState {
    VALIDATION_INITIALISED,
    VALIDATION_FAILED,
    VALIDATION_COMPLETE
}
