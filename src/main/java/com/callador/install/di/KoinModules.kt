/*
 * Declares the app's Koin dependency graph in four module values: use cases, Android-bound
 * services, Retrofit API clients and view models. Each definition is built only when something
 * first asks for its type. Every get() inside a definition is resolved by type from the whole
 * loaded graph, so the modules depend on one another and must be loaded into the same Koin
 * container. androidContext() works only once that container has been given an Android context at
 * start-up.
 */
package com.callador.install.di

import com.callador.install.accountselect.AccountSelectViewModel
import com.callador.install.asset.AssetCreateEditViewModel
import com.callador.install.asset.AssetFormViewModel
import com.callador.install.asset.AssetInfoViewModel
import com.callador.install.asset.FleetAssetInfoViewModel
import com.callador.install.asset.viewmodel.AssetViewModel
import com.callador.install.core.retrofit.NetworkChecker
import com.callador.install.core.retrofit.RetrofitServices
import com.callador.install.device.check.DeviceAssetViewModel
import com.callador.install.device.check.DeviceCheckViewModel
import com.callador.install.events.EventsViewModel
import com.callador.install.events.viewmodel.AvsDeviceViewModel
import com.callador.install.events.viewmodel.DeviceViewModel
import com.callador.install.events.viewmodel.EventViewModel
import com.callador.install.events.viewmodel.TamperEventsViewModel
import com.callador.install.events.viewmodel.VehicleEventsViewModel
import com.callador.install.eula.EulaViewModel
import com.callador.install.font.CacheStore
import com.callador.install.font.PermissionGate
import com.callador.install.font.PermissionsStorage
import com.callador.install.login.account.LoginViewModel
import com.callador.install.prefs.PreferenceStore
import com.callador.install.usecase.AssetUseCase
import com.callador.install.usecase.AtiAvsAssetUseCase
import com.callador.install.usecase.EventCollectionUseCase
import com.callador.install.usecase.EulaUseCase
import com.callador.install.usecase.ForgotPasswordUseCase
import com.callador.install.usecase.GetAccountsUseCase
import com.callador.install.usecase.GetAssetByVinUseCase
import com.callador.install.usecase.GetAssetsUseCase
import com.callador.install.usecase.GetDeviceBySerialNumberUseCase
import com.callador.install.usecase.GetDeviceCollectionBySerialNumberUseCase
import com.callador.install.usecase.GetDeviceCollectionUseCase
import com.callador.install.usecase.GetDeviceUseCase
import com.callador.install.usecase.GetFvsAssetUseCase
import com.callador.install.usecase.GetFvsDeviceBySerialNumberUseCase
import com.callador.install.usecase.GetInstrumentedDevicesUseCase
import com.callador.install.usecase.IdentityUseCase
import com.callador.install.usecase.PairedDeviceUseCase
import com.callador.install.usecase.PostInstrumentationUseCase
import com.callador.install.usecase.SerialNumberSearchUseCase
import com.callador.install.usecase.TokenUseCase
import com.callador.install.usecase.UnPairUseCase
import com.callador.install.usecase.UserTokenUseCase
import com.callador.install.usecase.VinUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

//Repository Module
val repositoryModule = module {
    // TokenUseCase is the only use case here built with constructor arguments. Its three get()
    // calls are resolved by type when the single is first requested, so a missing definition fails
    // at that moment rather than at start-up.
    single { TokenUseCase(get(), get(), get()) }
    // single keeps one instance per Koin container, so these use cases and any state inside them
    // are shared by every view model that injects them.
    single { VinUseCase() }
    single { GetDeviceUseCase() }
    single { GetAssetByVinUseCase() }
    single { UnPairUseCase() }

    single { GetDeviceCollectionUseCase() }
    single { PairedDeviceUseCase() }

    // factory builds a fresh instance on each injection, so nothing held in these use cases
    // carries over between view models.
    factory { GetAccountsUseCase() }
    factory { UserTokenUseCase() }
    factory { IdentityUseCase() }
    factory { AssetUseCase() }
    factory { EulaUseCase() }
    factory { ForgotPasswordUseCase() }
    factory { GetAssetsUseCase() }
    factory { AtiAvsAssetUseCase() }
    factory { GetFvsAssetUseCase() }

    factory { GetInstrumentedDevicesUseCase() }
    factory { PostInstrumentationUseCase() }
    factory { EventCollectionUseCase() }
    factory { GetDeviceBySerialNumberUseCase() }
    factory { GetDeviceCollectionBySerialNumberUseCase() }
    factory { SerialNumberSearchUseCase() }
    factory { GetFvsDeviceBySerialNumberUseCase() }
}

//Services Module
val servicesModule = module {
    // Each service gets the application context through androidContext(), and single means one
    // instance of each for the container's life.
    single { NetworkChecker(androidContext()) }
    single { PreferenceStore(androidContext()) }
    // PermissionsStorage and PermissionGate each take one more dependency, looked up by type when
    // they are first created.
    single { PermissionsStorage(androidContext(), get()) }
    single { PermissionGate(androidContext(), get()) }
    single { CacheStore() }
}

/**
 * The lambda passed to module runs as soon as apiModule is initialized, so RetrofitServices is
 * constructed then, before any API is requested.
 */
val apiModule = module {
    // One RetrofitServices instance is shared by all API factories
    val retrofitServices = RetrofitServices()
    // factory calls the getter again on every injection of the API type, while the receiver stays
    // the same RetrofitServices object.
    factory {
        retrofitServices.getAutomotiveApi(androidContext(), get())
    }

    factory {
        retrofitServices.getIdentityServiceApi(androidContext(), get())
    }

    factory {
        retrofitServices.getNSpireApi(androidContext(), get())
    }
    factory {
        retrofitServices.getAtsAvsApi(androidContext(), get())
    }
    factory {
        retrofitServices.getFvsApi(androidContext(), get())
    }
}
/**
 * viewModel ties each instance to the lifecycle of the owner that requests it, and each get()
 * fills one constructor parameter by its type.
 */
val viewModelModule = module {
    viewModel {
        LoginViewModel(get(), get(), get())
    }
    viewModel {
        AccountSelectViewModel(get(), get(), get(), get(), get())
    }

    viewModel {
        AssetInfoViewModel(get())
    }
    viewModel {
        FleetAssetInfoViewModel(get())
    }
    viewModel {
        EventsViewModel(get())
    }
    viewModel {
        DeviceViewModel(get(), get(), get(), get(), get(), get())
    }
    viewModel {
        // DeviceAssetViewModel takes seven dependencies, all looked up when the view model is
        // created. A missing definition in any module therefore surfaces only when that screen
        // first asks for it.
        DeviceAssetViewModel(get(), get(), get(), get(), get(), get(), get())
    }
    viewModel {
        EventViewModel(get())
    }
    viewModel {
        EulaViewModel(get())
    }
    viewModel { AvsDeviceViewModel(get(), get()) }

    viewModel { DeviceCheckViewModel(get(), get()) }

    viewModel { TamperEventsViewModel(get()) }

    viewModel { AssetCreateEditViewModel(get()) }
    viewModel { AssetFormViewModel(get()) }
    viewModel { VehicleEventsViewModel(get()) }

    // A factory use case injected here is AssetViewModel's own instance, while a single one is
    // shared with other view models.
    viewModel { AssetViewModel(get(), get()) }
}
