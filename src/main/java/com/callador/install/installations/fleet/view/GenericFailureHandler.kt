/*
 * Serializable callback that passes any Failure, including null, to the fragment's
 * handleGenericFailure without inspecting it.
 */
package com.callador.install.installations.fleet.view

import com.callador.install.core.retrofit.exception.Failure
import java.io.Serializable

class GenericFailureHandler(private val fragment: ScanDeviceFragment) : ((Failure?) -> Unit),
    Serializable {
    override fun invoke(p1: Failure?) {
        fragment.handleGenericFailure(p1)
    }
}
