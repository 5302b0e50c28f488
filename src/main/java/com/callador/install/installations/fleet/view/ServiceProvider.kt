/*
 * A Function0 that resolves a PreferenceStore from the Koin container reached through the given
 * ComponentCallbacks, using the stored qualifier and parameters.
 */
package com.callador.install.installations.fleet.view

import android.content.ComponentCallbacks
import com.callador.install.prefs.PreferenceStore
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ServiceProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<PreferenceStore?> {

    /**
     * Each call asks Koin again, so whether the same instance returns depends on how
     * PreferenceStore is defined.
     */
    override fun invoke(): PreferenceStore? {
        return componentCallbacks.getKoin().get(
            PreferenceStore::class,
            qualifier,
            parameters
        )
    }
}
