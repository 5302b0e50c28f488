/*
 * Wraps the fragment's handleInstrumentationResponse in a Serializable function type, and passes a
 * possibly null Instrumentation through unchanged.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.model.Instrumentation
import java.io.Serializable

class InstrumentationResponseHandler(private val fragment: ScanDeviceFragment) : ((Instrumentation?) -> Unit),
    Serializable {
    override fun invoke(p1: Instrumentation?) {
        fragment.handleInstrumentationResponse(p1)
    }
}
