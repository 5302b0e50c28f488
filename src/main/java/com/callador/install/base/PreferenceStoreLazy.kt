/*
 * Supplies a PreferenceStore as a function object. Each invoke resolves one from the Koin
 * container reachable through the given ComponentCallbacks, passing along the optional qualifier
 * and parameters.
 */
package com.callador.install.base

import android.content.ComponentCallbacks
import com.callador.install.prefs.PreferenceStore
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PreferenceStoreLazy(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) :
        () -> PreferenceStore {
    override fun invoke(): PreferenceStore = callbacks.getKoin().get<PreferenceStore>(
            qualifier, parameters)
}
