/*
 * A Function0 that fetches the EventViewModel kept in owner's ViewModelStore through Koin, usable
 * as a lazy initializer.
 */
package com.callador.install.installations.ati.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.callador.install.events.viewmodel.EventViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ValidationViewModelResolver(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel> {
    /**
     * Narrows Function0's ViewModel to EventViewModel; qualifier and parameters pass to Koin
     * unchanged.
     */
    override fun invoke(): EventViewModel {
        return owner.getViewModel(EventViewModel::class, qualifier, parameters)
    }
}
