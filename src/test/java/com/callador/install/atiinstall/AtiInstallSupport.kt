package com.callador.install.atiinstall

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callador.atiinstall.R
import com.callador.install.AppTestSupport
import com.callador.install.asset.validation.ValidationAdapter
import com.callador.install.assets.activity.ConfirmAssetActivity
import com.callador.install.installations.ati.model.TestInfo
import com.callador.install.installations.ati.view.AtiInstallationActivity
import com.callador.install.installations.fleet.view.FleetViewAction
import com.callador.install.installations.fleet.view.InstallationBottomSheet
import com.callador.install.model.AssetContent
import com.callador.install.model.Device
import com.callador.install.tableofcontent.activity.TableOfContentOperation
import com.callador.install.test.model.InstallationCheck
import com.callador.standin.StandInServer
import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the ATI installation as the confirm screen does, and answers its stepper and prompt sheets. */
abstract class AtiInstallSupport : AppTestSupport() {

    lateinit var controller: ActivityController<AtiInstallationActivity>
    lateinit var assetId: String
    val screen: AtiInstallationActivity get() = controller.get()
    val stepper: VerticalStepperFormLayout get() = screen.findViewById(R.id.stepper_layout)

    /** The asset as the list hands it to confirm; confirm's Begin starts the installation. */
    fun begin(operation: TableOfContentOperation, asset: AssetContent) {
        signedIn("acct-ati-100", 0)
        assetId = asset.id
        val toConfirm = Intent(RuntimeEnvironment.getApplication(), ConfirmAssetActivity::class.java)
            .putExtra("avs_asset", asset).putExtra("selected_operation", operation).putExtra("screenToFollow", 1)
        val confirm = Robolectric.buildActivity(ConfirmAssetActivity::class.java, toConfirm).setup().get()
        confirm.findViewById<View>(R.id.tv_continue).performClick()
        controller = Robolectric.buildActivity(AtiInstallationActivity::class.java, shadowOf(confirm).nextStartedActivity).setup().visible()
        idle()
    }

    /** Troubleshooting Trailer 102, paired with SIMBA000104 (no events): step 1 opens at once, any step by its header. */
    fun troubleshoot() {
        begin(TableOfContentOperation.TROUBLESHOOT_DEVICE, AssetContent(id = "asset-ati-102", name = "Trailer 102",
            device = Device("dev-ati-104", "SIMBA000104")))
        waitFor { stepper.isStepCompleted(0) }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun text(id: Int, vararg args: Any): String = screen.getString(id, *args)

    fun event(type: String, minutesAgo: Int, vararg more: Pair<String, Any>) =
        StandInServer.addEvent(assetId, mapOf("type" to type, "minutesAgo" to minutesAgo, *more))

    val located = "location" to mapOf("lat" to 39.7817, "lng" to -89.6501,
        "address" to mapOf("line1" to "100 Example Way", "city" to "Springfield", "stateOrProvince" to "IL", "postalCode" to "62701"))

    // The stepper: a column of header and body per step; a body holds the step's content and button.
    private fun stepView(index: Int) = ((stepper.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(index) as ViewGroup

    fun button(step: Int) = stepView(step * 2 + 1).getChildAt(1) as Button

    fun subtitle(step: Int) = ((stepView(step * 2).getChildAt(1) as ViewGroup).getChildAt(1) as TextView).text.toString()

    fun openHeader(step: Int) = stepView(step * 2).performClick().also { idle() }

    /** The user taps the step's button, which must be enabled. */
    fun tap(step: Int) {
        assertTrue("button of step $step enabled", button(step).isEnabled)
        button(step).performClick()
        idle()
    }

    /** Step 2's choice: "no accessories", or "test accessories" with the checkboxes at these positions. */
    fun pickAccessories(vararg boxes: Int) {
        screen.findViewById<RadioGroup>(R.id.rg_test_setup_options).getChildAt(if (boxes.isEmpty()) 1 else 0).performClick()
        boxes.forEach { (screen.findViewById<LinearLayout>(R.id.ll_checkbox_container).getChildAt(it) as CheckBox).performClick() }
        idle()
    }

    /** The sheet on screen, once one of this type shows. */
    fun sheet(type: FleetViewAction): InstallationBottomSheet {
        val shown = { screen.supportFragmentManager.fragments.filterIsInstance<InstallationBottomSheet>().lastOrNull { it.isAdded && !it.isRemoving } }
        waitFor { shown()?.bottomSheetType == type }
        return shown()!!
    }

    /** Answers a yes/no prompt; returns its text. */
    fun answer(yes: Boolean): String = sheet(FleetViewAction.TWO_BUTTON).binding.run {
        okMessageView.text.toString().also { (if (yes) yesButton else noButton).performClick(); idle() }
    }

    /** Taps Continue on a message sheet; returns its text. */
    fun proceed(): String = sheet(FleetViewAction.CONTINUE).binding.run {
        continueMessageView.text.toString().also { continueButton.performClick(); idle() }
    }

    /** Answers the map prompt; returns the address it shows. */
    fun map(yes: Boolean): String = sheet(FleetViewAction.MAP).binding.run {
        addressView.text.toString().also { (if (yes) gpsYesButton else gpsNoButton).performClick(); idle() }
    }

    /** Reads the guide sheet a failure shows, then swipes it away. */
    fun guide(): String = sheet(FleetViewAction.VIEW_GUIDE).let { sheet ->
        sheet.binding.viewGuideMessageView.text.toString().also { sheet.dismiss(); idle() }
    }

    private val checks get() = (screen.findViewById<RecyclerView>(R.id.rv_validation).adapter as ValidationAdapter).items

    fun state(check: InstallationCheck): TestInfo.TestState = checks.single { it.testTitle == check }.testState

    fun reading(check: InstallationCheck) = checks.single { it.testTitle == check }.testData

    /** The error text on the check's row, once the list has drawn it. */
    fun rowError(check: InstallationCheck): String {
        val list = screen.findViewById<RecyclerView>(R.id.rv_validation)
        waitFor { list.childCount == checks.size }
        return list.getChildAt(checks.indexOfFirst { it.testTitle == check }).findViewById<TextView>(R.id.tv_error_message).text.toString()
    }

    fun awaitState(check: InstallationCheck, state: TestInfo.TestState) = waitFor { state(check) == state }
}
