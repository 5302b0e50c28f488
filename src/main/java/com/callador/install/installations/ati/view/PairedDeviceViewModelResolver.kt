package com.callador.install.installations.ati.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.callador.install.events.viewmodel.TamperEventsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the TamperEventsViewModel kept in owner's ViewModelStore, created through Koin on first
 * call and reused afterwards.
 */
class PairedDeviceViewModelResolver(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel> {
    /**
     * The narrower return type lets callers skip a cast from ViewModel.
     */
    override fun invoke(): TamperEventsViewModel {
        return owner.getViewModel(TamperEventsViewModel::class, qualifier, parameters)
    }
}
