package com.callador.install.installations.ati.view

import android.content.ComponentCallbacks
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.callador.install.core.retrofit.exception.Failure
import com.callador.install.prefs.PreferenceStore
import com.callador.install.events.viewmodel.DeviceViewModel
import com.callador.install.installations.ati.model.DevicesCollection
import com.callador.install.installations.ati.model.PairedDeviceCollection
import com.callador.install.installations.ati.model.PairedDevices
import com.callador.install.installations.ati.model.ScanDeviceStepApiFailure
import com.callador.install.model.AvsDeviceCollectionModel
import com.callador.install.model.Instrumentation
import kotlin.jvm.internal.FunctionReferenceImpl
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Listeners and resolvers handed out by the screen; each holds the screen, so the screen stays
 * reachable while one is registered.
 */
class AtiInstallScreen {
    // Bound function references that forward to the screen's handlers.
    internal class DeviceCollectionHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "onDeviceCollectionSuccess",
            "onDeviceCollectionSuccess(Lcom/callador/install/installations/ati/model/DevicesCollection;)V",
            0
        ),
        Function1<DevicesCollection, Unit> {
        /**
         * The arity, name and JVM signature passed to FunctionReferenceImpl must match the target
         * method, because reference equality and reflection read them; a rename must update the
         * strings.
         */
        override fun invoke(p1: DevicesCollection) = handleDeviceCollection(p1)
        /**
         * receiver is the screen given to the constructor, so the cast holds for every instance
         * built here.
         */
        fun handleDeviceCollection(collection: DevicesCollection) {
            (receiver as AtiInstallScreen).onDeviceCollectionSuccess(collection)
        }
    }

    /**
     * Forwards to handlePairedDeviceCollectionSuccess; the name string differs from this class's
     * method name and must follow the screen's method.
     */
    internal class PairedDeviceCollectionHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handlePairedDeviceCollectionSuccess",
            "handlePairedDeviceCollectionSuccess(Lcom/callador/install/installations/ati/model/PairedDeviceCollection;)V",
            0
        ),
        Function1<PairedDeviceCollection, Unit> {
        override fun invoke(p1: PairedDeviceCollection) = handlePairedDeviceCollection(p1)
        fun handlePairedDeviceCollection(collection: PairedDeviceCollection) {
            (receiver as AtiInstallScreen).handlePairedDeviceCollectionSuccess(collection)
        }

    }

    internal class AssetAssociationsHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleAssetAssociations",
            "handleAssetAssociations(Lcom/callador/install/installations/ati/model/PairedDevices;)V",
            0
        ),
        Function1<PairedDevices, Unit> {
        override fun invoke(p1: PairedDevices) = handleAssetAssociations(p1)
        fun handleAssetAssociations(devices: PairedDevices) {
            (receiver as AtiInstallScreen).handleAssetAssociations(devices)
        }
    }

    /**
     * The unpair result carries only Unit, so the handler learns that the call finished and
     * nothing more.
     */
    internal class AssetUnpairHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleAssetUnPair",
            "handleAssetUnPair(Lkotlin/Unit;)V",
            0
        ),
        Function1<Unit, Unit> {
        override fun invoke(p1: Unit) = handleAssetUnpair(p1)
        fun handleAssetUnpair(unit: Unit) {
            (receiver as AtiInstallScreen).handleAssetUnPair(unit)
        }
    }

    internal class InstrumentationHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleInstrumentationResponse",
            "handleInstrumentationResponse(Lcom/callador/install/model/Instrumentation;)V",
            0
        ),
        Function1<Instrumentation, Unit> {
        override fun invoke(p1: Instrumentation) = handleInstrumentation(p1)

        fun handleInstrumentation(instrumentation: Instrumentation) {
            (receiver as AtiInstallScreen).handleInstrumentationResponse(instrumentation)
        }
    }

    /**
     * Accepts only ScanDeviceStepApiFailure; any other Failure type goes through
     * GenericFailureHandler instead.
     */
    internal class ApiFailureHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleApiFailure",
            "handleApiFailure(Lcom/callador/install/installations/ati/model/ScanDeviceStepApiFailure;)V",
            0
        ),
        Function1<ScanDeviceStepApiFailure, Unit> {
        override fun invoke(p1: ScanDeviceStepApiFailure) = handleScanFailure(p1)
        fun handleScanFailure(failure: ScanDeviceStepApiFailure) {
            (receiver as AtiInstallScreen).handleApiFailure(failure)
        }
    }

    internal class GenericFailureHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleGenericFailure",
            "handleGenericFailure(Lcom/callador/install/core/retrofit/exception/Failure;)V",
            0
        ),
        Function1<Failure, Unit> {
        override fun invoke(p1: Failure) = handleGenericFailure(p1)
        fun handleGenericFailure(failure: Failure) {
            (receiver as AtiInstallScreen).handleGenericFailure(failure)
        }
    }

    internal class AvsDeviceCollectionHandler(screen: AtiInstallScreen) :
        FunctionReferenceImpl(
            1,
            screen,
            AtiInstallScreen::class.java,
            "handleAvsDeviceCollection",
            "handleAvsDeviceCollection(Lcom/callador/install/model/AvsDeviceCollectionModel;)V",
            0
        ),
        Function1<AvsDeviceCollectionModel, Unit> {
        override fun invoke(p1: AvsDeviceCollectionModel) = handleAvsDeviceCollection(p1)
        fun handleAvsDeviceCollection(model: AvsDeviceCollectionModel) {
            (receiver as AtiInstallScreen).handleAvsDeviceCollection(model)
        }
    }

    internal class SuggestionClickListener(private val screen: AtiInstallScreen) :
        AdapterView.OnItemClickListener {
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            val adapter = screen.serialAdapter
            // Strips leading and trailing spaces and control characters.
            val value = adapter?.getItem(position).toString().trim { it <= ' ' }
            screen.setSerialNumber(value)
        }
    }

    internal class SerialFieldTouchListener(private val screen: AtiInstallScreen) :
        View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Reacts only on finger lift; returning false leaves down and move events to the
            // field, so typing and selection keep working.
            if (event.action != MotionEvent.ACTION_UP) {
                return false
            }

            val drawableRight = screen.binding.etSerialNumber.run {
                // A touch counts as hitting the trailing icon only when rawX reaches the field's
                // right edge.
                if (event.rawX >= right) {
                    true
                } else {
                    false
                }
            }
            if (!drawableRight) {
                return false
            }

            // Below API 23 the action runs at once; from M on it goes through
            // requestPastePermission first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                screen.onSerialNumberActionClick()
            } else {
                screen.requestPastePermission()
            }
            // Consuming the up event stops the field from also treating it as an ordinary tap.
            return true
        }
    }

    /**
     * Each invoke asks Koin again; a null qualifier or parameters selects the default
     * PreferenceStore definition.
     */
    class ServiceResolver(
        private val owner: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
    ) : Function0<PreferenceStore> {
        override fun invoke(): PreferenceStore {
            return owner.getKoin().get<PreferenceStore>(qualifier, parameters)
        }
    }

    class ViewModelResolver(
        private val owner: ViewModelStoreOwner,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
    ) : Function0<ViewModel> {
        /**
         * Narrows the ViewModel return type. getViewModel returns the instance kept in owner's
         * ViewModelStore, so repeated calls share one DeviceViewModel while that store lives.
         */
        override fun invoke(): DeviceViewModel {
            return owner.getViewModel(DeviceViewModel::class, qualifier, parameters)
        }

    }
}
