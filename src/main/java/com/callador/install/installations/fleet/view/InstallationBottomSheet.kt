/*
 * Shows a bottom sheet whose layout is chosen by a FleetViewAction: a continue message, a yes/no
 * choice, a map with an address, or a guide that opens a bundled PDF. Callers set the type,
 * message, callbacks and location through configure before the view is created, and showContent
 * reads them when the view is ready. The guide choice comes from create, which stores it in a
 * companion field that every instance shares. Each button runs its callback and then dismisses the
 * sheet. For the guide, storage permission is checked on API 24 and above, then openPdf copies the
 * asset once and passes a FileProvider URI to a PDF viewer.
 */
package com.callador.install.installations.fleet.view

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.callador.atiinstall.R
import com.callador.install.font.BaseDialogFragment
import com.callador.install.prefs.PreferenceStore
import com.callador.install.databinding.BottomSheetBaseBinding
import org.koin.android.ext.android.inject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class InstallationBottomSheet : BottomSheetDialogFragment() {
    lateinit var message: SpannableString
    lateinit var bottomSheetType: FleetViewAction
    private var mapLocation: LatLng? = null
    private var primaryAction: (() -> Unit)? = null
    private var secondaryAction: (() -> Unit)? = null
    /**
     * Only the continue layout reads this flag, and it replaces the cancelable value set in
     * showContent.
     */
    private var dismissable = false
    lateinit var spDialog: BaseDialogFragment
    private val prefs: PreferenceStore by inject()
    lateinit var binding: BottomSheetBaseBinding

    companion object Factory {
        /**
         * The default of -1 is not 0, so openPdf picks the second file name unless create or
         * setGuideType was called with 0.
         */
        private var guideType = -1

        fun create(guideType: Int): InstallationBottomSheet {
            setGuideType(guideType)
            return InstallationBottomSheet()
        }

        fun setGuideType(guideType: Int) {
            Factory.guideType = guideType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.installation_bottomsheet, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showContent()
    }

    private fun showContent() {
        // If configure was never called, no layout is made visible and the sheet keeps its default
        // cancelable state.
        if (!::bottomSheetType.isInitialized) return
        // Only the guide sheet is cancelable at this point, and showContinueLayout overrides this
        // for its own case.
        isCancelable = bottomSheetType == FleetViewAction.VIEW_GUIDE
        when (bottomSheetType) {
            FleetViewAction.CONTINUE -> showContinueLayout()
            FleetViewAction.TWO_BUTTON -> showOkLayout()
            FleetViewAction.MAP -> showMapLayout()
            FleetViewAction.VIEW_GUIDE -> showViewGuide()
        }
    }

    private fun showViewGuide() {
        binding.viewGuideSheetLayout.visibility = View.VISIBLE
        binding.viewGuideMessageView.text = message

        binding.viewGuideButton.setOnClickListener {

            // Below API 24 the PDF opens with no permission step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                checkStoragePermission()
            } else {
                openPdf()
            }
        }
    }

    private fun showPermissionDialog() {
        spDialog = BaseDialogFragment()
        spDialog.showOkAlert(
            requireContext(),
            R.string.permission_setting_title,
            R.string.permission_setting_message,
            R.string.ok
        )
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read. It leaves
     * both streams open for the caller to close.
     */
    private fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var read = input.read(buffer)
        while (read != -1) {
            output.write(buffer, 0, read)
            read = input.read(buffer)
        }
    }

    private fun openPdf() {
        var fileName = ""
        // Any value other than 0, including the default -1, selects the second guide.
        if (guideType == 0) {
            fileName = "Callador_Troubleshooting.pdf"
        } else {
            fileName = "FL360 Install Guide.pdf"
        }
        // The copy must run before the URI is built, so the viewer finds the file in external
        // storage.
        copyAssetToStorage(fileName)
        var file = File(activity?.getExternalFilesDir(null), fileName)
        var uri = FileProvider.getUriForFile(
            binding.root.context,
            "com.callador.atiinstall.contentprovider", file
        )

        var intent = Intent(
            Intent.ACTION_VIEW
        )
        intent.setDataAndType(uri, "application/pdf")
        // FLAG_GRANT_READ_URI_PERMISSION lets the external viewer read this app's file through the
        // content URI.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        try {
            // If no app can show PDFs, the stack trace is printed and the sheet is still
            // dismissed.
            startActivity(intent)
        } catch (exp: ActivityNotFoundException) {
            exp.printStackTrace()
        }
        dismiss()

    }

    // Copies the bundled asset into the app's external files directory once, so it can be shared.
    private fun copyAssetToStorage(fileNameWithPath: String) {
        val assetsManager: AssetManager = binding.root.context.assets
        val target = File(activity?.getExternalFilesDir(null), fileNameWithPath)
        try {
            // An existing file is reused as it is, so later calls skip the copy.
            if (target.exists()) return
            target.createNewFile()

            val inputStream = assetsManager.open(fileNameWithPath)

            val output = FileOutputStream(target)
            copyStream(inputStream, output)
            inputStream.close()
            output.flush()
            output.close()
        } catch (exp: IOException) {
            exp.printStackTrace()
            // A partial copy is not kept, so the next opening copies again.
            target.delete()
        }
    }

    private fun checkStoragePermission() {
        // The flag defaults to true, so the first tap always asks for permission and records that
        // it has asked.
        if (prefs.getBoolean("IS_FIRST_TIME_STORAGE_PERMISSION", true)) {
            prefs.putBoolean("IS_FIRST_TIME_STORAGE_PERMISSION", false)
            // Request code 112 must equal the code checked in onRequestPermissionsResult, or a
            // grant will not open the PDF.
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 112
            )
        } else {
            // The rationale flag is true after an earlier denial without a permanent refusal, so
            // the request is made again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 112
                )
            } else if (ContextCompat.checkSelfPermission(
                    context as Activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        context as Activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // When permission is missing and no rationale applies, an alert is shown
                    // instead of the system prompt, and the PDF is not opened.
                    showPermissionDialog()
                    return
                }
                openPdf()
            } else {
                // Permission is already granted, so the PDF opens directly.
                openPdf()
            }
        }
    }

    private fun showContinueLayout() {
        binding.continueSheetLayout.visibility = View.VISIBLE
        binding.continueMessageView.text = message
        isCancelable = dismissable
        // With no primary action the button is hidden, so the sheet can only close if dismissable
        // made it cancelable.
        if (primaryAction == null) binding.continueButton.visibility = View.GONE
        else {
            binding.continueButton.setOnClickListener {
                primaryAction?.invoke()
                dismiss()
            }
        }
    }

    private fun showMapLayout() {
        binding.mapSheetLayout.visibility = View.VISIBLE
        binding.addressView.text = message
        // MAP requires a non-null mapLocation from configure; a null value throws here.
        val mapFragment = LocationMapFragment.newInstance(mapLocation!!)
        // The map fragment goes into fl_map_container through the child fragment manager, and the
        // transaction is added to the child back stack.
        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .replace(R.id.fl_map_container, mapFragment, mapFragment.tag)
            .addToBackStack(LocationMapFragment::class.java.name)
            .commit()

        binding.gpsYesButton.setOnClickListener {
            primaryAction?.invoke()
            dismiss()
        }

        binding.gpsNoButton.setOnClickListener {
            secondaryAction?.invoke()
            dismiss()
        }
    }

    private fun showOkLayout() {
        binding.okSheetLayout.visibility = View.VISIBLE
        binding.okMessageView.text = message

        binding.yesButton.setOnClickListener {
            primaryAction?.invoke()
            dismiss()
        }

        binding.noButton.setOnClickListener {
            secondaryAction?.invoke()
            dismiss()
        }
    }

    /**
     * Call this before the view is created. The values live only in fields, so a recreated
     * fragment has bottomSheetType uninitialized and shows nothing.
     */
    fun configure(
        bottomSheetType: FleetViewAction,
        message: SpannableString,
        primaryAction: (() -> Unit)? = null,
        secondaryAction: (() -> Unit)? = null,
        mapLocation: LatLng? = null,
        dismissable: Boolean = false
    ) {
        this.message = message
        this.primaryAction = primaryAction
        this.secondaryAction = secondaryAction
        this.bottomSheetType = bottomSheetType
        this.mapLocation = mapLocation
        this.dismissable = dismissable
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the request array.
        // On denial nothing opens and the sheet stays visible.
        if (requestCode == 112 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPdf()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
