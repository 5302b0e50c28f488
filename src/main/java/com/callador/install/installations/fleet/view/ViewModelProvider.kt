/*
 * A Function0 that resolves a ViewModel through Koin for a given ViewModelStoreOwner, passing on
 * the stored qualifier and parameters.
 */
package com.callador.install.installations.fleet.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.callador.install.device.check.DeviceAssetViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ViewModelProvider(
    private val storeOwner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel?> {

    /**
     * The class requested is always DeviceAssetViewModel, returned as a plain ViewModel, and it is
     * held in storeOwner's ViewModelStore.
     */
    override fun invoke(): ViewModel? =
        storeOwner.getViewModel(DeviceAssetViewModel::class, qualifier, parameters)
}
