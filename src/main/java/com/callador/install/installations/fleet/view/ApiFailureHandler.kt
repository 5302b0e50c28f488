/*
 * Wraps the fragment's handleApiFailure in a Serializable function type, and passes a possibly
 * null ScanDeviceStepApiFailure through unchanged.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.installations.ati.model.ScanDeviceStepApiFailure
import java.io.Serializable

class ApiFailureHandler(private val fragment: ScanDeviceFragment) :
    ((ScanDeviceStepApiFailure?) -> Unit), Serializable {
    override fun invoke(p1: ScanDeviceStepApiFailure?) {
        fragment.handleApiFailure(p1)
    }
}
