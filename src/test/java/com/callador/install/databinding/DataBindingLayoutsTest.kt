package com.callador.install.databinding

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.callador.atiinstall.R
import com.callador.install.DataBinderMapperImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingLayoutsTest {

    // Layout, the class the mapper builds for it, and each public field with the view it must hold:
    // an id, #N for the root (0) or a binding_N tag, @x for the binding of included layout x.
    private val table = listOf(
        Triple(R.layout.account_list_item, AccountItemBinding::class.java, "rootLayout=#0 accountIcon=iv_account_icon accountName=tv_account_name"),
        Triple(R.layout.activity_account_list, AccountListBinding::class.java, "accountList=rv_account_list refreshLayout=#0 toolbarBinding=@toolbar_account statusText=tv_status"),
        Triple(R.layout.activity_add_asset, AddAssetBinding::class.java, "saveButton=btn_save assetIdEdit=et_asset_id makeEdit=et_make modelEdit=et_model vinEdit=et_vin yearEdit=et_year assetTypeSpinner=sp_asset_type assetIdLayout=ti_asset_id makeLayout=ti_make modelLayout=ti_model vinLayout=ti_vin yearLayout=ti_year toolbar=toolbar_add_account"),
        Triple(R.layout.activity_asset_action_grid, TableOfContentBinding::class.java, "recyclerView=rv_table_of_content_grid separatorView=separator toolbarInclude=@toolbar_account"),
        Triple(R.layout.activity_asset_list, AccountListBindingImpl::class.java, "recyclerView=rv_account_list refreshLayout=#0 emptyStateInclude=@toolbar_assets headerView=tv_status"),
        Triple(R.layout.activity_confrim_asset, ConfirmAssetBindingImpl::class.java, "assetIcon=iv_asset_icon toolbar=toolbar_confirm_asset assetName=tv_asset_name assetSn=tv_asset_sn assetInfo=tv_asset_info assetVin=tv_asset_vin continueText=tv_continue"),
        Triple(R.layout.activity_event_filter, EventFilterListBindingImpl::class.java, "eventFilterList=rvEventFilters toolbar=@toolbar_assets"),
        Triple(R.layout.activity_event_list, EventListBindingImpl::class.java, "filterContainer=fragmentEventFilter dateDropDownIcon=ivDateDropDown dateLayout=llDate eventList=rvEventList swipeRefresh=srl_container toolbar=@toolbar_event_list dateText=#1 statusText=tv_status"),
        Triple(R.layout.activity_find_my_device, AssetLocationBinding::class.java, "fabPrimary=fabAssetLocation fabSecondary=fab_current_location bottomDetails=@layout_lkl_bottom_details toolbar=toolbar"),
        Triple(R.layout.activity_fleet_add_asset, AddAccountBinding::class.java, "saveButton=btn_save assetNameEdit=et_asset_name makeEdit=et_make modelEdit=et_model odometerEdit=et_odometer vinEdit=et_vin yearEdit=et_year assetIconLabel=label_asset_icon assetTypeLabel=label_asset_type assetIconSpinner=sp_asset_icon assetTypeSpinner=sp_asset_type assetNameLayout=ti_asset_name makeLayout=ti_make modelLayout=ti_model odometerLayout=ti_odometer vinLayout=ti_vin yearLayout=ti_year toolbar=toolbar_add_account"),
        Triple(R.layout.activity_fleet_confirm_asset, ConfirmAssetBinding2::class.java, "iconImage=iv_asset_icon toolbar=toolbar_confirm_asset nameText=tv_asset_name infoText=tv_asset_info vinText=tv_asset_vin snText=tv_asset_sn continueText=tv_continue"),
        Triple(R.layout.activity_fleet_installation, InstallationStepperBinding::class.java, "titleText=btn_continue subtitleText=btn_no nextText=btn_view_guide backText=btn_yes coordinatorLayout=#0 footer=@toolbar_installation formContainer=ll_btm_sheet_continue bottomBar=ll_btm_sheet_ok buttonBar=ll_btm_sheet_view_guide progressBar=progress_bar loadingLayout=#1 divider=separator stepperForm=stepper_layout hintText=tv_continue_message actionText=tv_ok_message resetText=tv_view_guide_message"),
        Triple(R.layout.activity_instruction_notes, InstructionNotesBindingImpl::class.java, "titleText=#5 actionButton=#2 buttonsLayout=#3 notesList=rvNotes toolbar=toolbar_instruction_notes stageLabel=#1"),
        Triple(R.layout.activity_new_installation, StepperFormBinding::class.java, "btnContinue=btn_continue btnNo=btn_no btnViewGuide=btn_view_guide btnYes=btn_yes coordinatorLayout=#0 toolbarInstallation=@toolbar_installation llContinue=ll_btm_sheet_continue llOk=ll_btm_sheet_ok llViewGuide=ll_btm_sheet_view_guide progressBar=progress_bar contentLayout=#1 separator=separator stepperLayout=stepper_layout tvContinueMessage=tv_continue_message tvOkMessage=tv_ok_message tvViewGuideMessage=tv_view_guide_message"),
        Triple(R.layout.activity_scanner, BarcodeScannerBinding::class.java, "barcodeView=barcode_view firstButton=#1 secondButton=#2"),
        Triple(R.layout.adapter_install_list, MediumFourTextBinding::class.java, "fourthText=#1 firstText=#2 secondText=#3 thirdText=#4"),
        Triple(R.layout.adapter_validation, ValidationCardBinding::class.java, "cardView=cv_item iconView=iv_icon containerLayout=ll_error progressBar=progress_bar_test errorMessageView=tv_error_message itemTextView=tv_item validationDataView=tv_validation_data"),
        Triple(R.layout.asset_action_item, ActionItemBinding::class.java, "actionIcon=iv_action containerLayout=#0 actionTextView=tv_action"),
        Triple(R.layout.asset_list_item, AssetItemBindingImpl::class.java, "rootLayout=#0 assetIcon=iv_asset_icon assetName=tv_asset_name itemStatus=tv_item_status"),
        Triple(R.layout.event_filter_group, MediumTextBindingImpl::class.java, "text=#1"),
        Triple(R.layout.event_filter_item, EventFilterItemBindingImpl::class.java, "checkFilterItem=check_filter_item filterType=tvEventFilterType filterItem=tvEventFilterItem"),
        Triple(R.layout.event_list_item, EventItemBinding::class.java, "assetIcon=ivEvent assetName=tvEventAddress assetSn=tvEventDate assetInfo=tvEventInfo assetVin=tvEventName assetStatus=tvEventSecondaryInfo assetAction=tvEventTime"),
        Triple(R.layout.fleet_asset_list_item, AssetItemBinding2::class.java, "container=#0 icon=iv_asset_icon nameText=tv_asset_name modelText=tv_asset_model statusText=tv_item_status"),
        Triple(R.layout.fragment_event_horizontal_filter, FilterBarBinding::class.java, "root=#0 recyclerView=rvHorizontalFilter"),
        Triple(R.layout.fragment_fleet_scan_device_step, InstallFormBindingImpl::class.java, "etInstallationLocation=etInstallationLocation etSerialNumber=et_serial_number harnessTypeInput=harnessType harnessTypeLayout=harnessTypeParent deviceNumberLayout=il_device_number locationLayout=locationParent transactionTypeInput=transactionType transactionTypeLayout=transactionTypeParent"),
        Triple(R.layout.fragment_scan_device_step, SerialNumberFieldBindingImpl::class.java, "serialNumberInput=et_serial_number serialNumberLayout=il_device_number"),
        Triple(R.layout.fragment_temper_check, TestItemBinding::class.java, "itemCard=cv_item itemIcon=iv_icon errorLayout=ll_error progressBar=progress_bar_test itemText=tv_item errorMessage=tv_error_message"),
        Triple(R.layout.fragment_text_accessories, TestSetupBinding::class.java, "checkBoxOne=#5 checkBoxTwo=#3 checkBoxThree=#4 checkBoxFour=#8 checkBoxFive=#7 checkBoxSix=#6 checkboxContainer=ll_checkbox_container radioOptionOne=#2 radioOptionTwo=#1 radioGroup=rg_test_setup_options testListView=rv_test_list reeferMessage=tv_reefer_message"),
        Triple(R.layout.fragment_validation_step, ValidationListBinding::class.java, "recyclerView=rv_validation"),
        Triple(R.layout.horizontal_event_filter_item, DeleteItemBinding::class.java, "deleteIcon=ivDelete containerLayout=#0 deleteTextView=#1"),
        Triple(R.layout.installation_bottomsheet, BottomSheetBinding::class.java, "continueButton=btn_continue gpsNoButton=btn_gps_no gpsYesButton=btn_gps_yes noButton=btn_no viewGuideButton=btn_view_guide yesButton=btn_yes mapContainer=fl_map_container continueSheetLayout=ll_btm_sheet_continue mapSheetLayout=ll_btm_sheet_map okSheetLayout=ll_btm_sheet_ok viewGuideSheetLayout=ll_btm_sheet_view_guide addressView=tv_address continueMessageView=tv_continue_message okMessageView=tv_ok_message viewGuideMessageView=tv_view_guide_message"),
        Triple(R.layout.item_notes_child, RegularTextPairBindingImpl::class.java, "firstText=#1 secondText=#2"),
        Triple(R.layout.item_notes_parent, TextPairBindingImpl::class.java, "firstText=#2 secondText=#1"),
        Triple(R.layout.layout_asset_marker, AssetIconBindingImpl::class.java, "assetIcon=iv_asset_icon"),
        Triple(R.layout.layout_lkl_bottom_details, BottomDetailsBinding::class.java, "contentContainer=btDirection separator=btnSeparator detailsContainer=#0 primaryText=#3 secondaryText=#2 tertiaryText=#1"),
        Triple(R.layout.toolbar_account, AddAccountToolbarBinding::class.java, "toolbar=#0"),
        Triple(R.layout.toolbar_assets, ConfirmAssetToolbarBinding::class.java, "toolbar=#0"),
        Triple(R.layout.toolbar_event_list, ToolbarInstallationBindingImpl::class.java, "searchLayout=rl_search_view toolbar=#0 regularTextView=#2 mediumTextView=#1"),
        Triple(R.layout.toolbar_installation, ToolbarSearchBindingImpl::class.java, "searchLayout=rl_search_view toolbar=#0 subtitleText=toolbar_sub_title titleText=toolbar_text"),
    )

    // An activity's inflater, which also places the fragments that layouts name.
    private val context by lazy {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
    }

    @Test
    fun everyMappedLayoutBindsEachFieldToTheViewOfItsSlot() {
        val lookup = DataBinderMapperImpl::class.java.getDeclaredField("INTERNAL_LAYOUT_ID_LOOKUP")
            .apply { isAccessible = true }.get(null) as SparseIntArray
        assertEquals((0 until lookup.size()).map { lookup.keyAt(it) }.toSet(), table.map { it.first }.toSet())
        val inflater = LayoutInflater.from(context)
        for ((layout, type, fields) in table) {
            // A plain inflation keeps the tags that binding clears, so it shows where each slot is.
            val plain = inflater.inflate(layout, null)
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            val name = context.resources.getResourceEntryName(layout)
            assertEquals(name, type, binding.javaClass)
            for (field in fields.split(" ")) {
                val (fieldName, slot) = field.split("=")
                val held = binding.javaClass.getField(fieldName).get(binding)
                val view = if (held is ViewDataBinding) held.root else held as View
                val id = context.resources.getIdentifier(slot, "id", context.packageName)
                val expected = path(plain) { v ->
                    when {
                        slot == "#0" -> v === plain
                        slot.startsWith("#") -> v.tag == "binding_" + slot.substring(1)
                        slot.startsWith("@") -> v.tag == "layout/" + slot.substring(1) + "_0"
                        else -> id != 0 && v.id == id
                    }
                }
                assertNotNull("$name: no $slot", expected)
                assertEquals("$name.$fieldName", expected, path(binding.root) { it === view })
            }
        }
    }

    @Test
    fun rebindAppliesTheInstructionNotesStage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val binding = DataBindingUtil.setContentView<InstructionNotesBinding>(activity, R.layout.activity_instruction_notes)
        val states = listOf(
            Triple(View.VISIBLE, View.GONE, R.string.lbl_prior_to_installation),
            Triple(View.GONE, View.VISIBLE, R.string.lbl_after_installation),
            Triple(View.GONE, View.GONE, R.string.lbl_after_installation),
        )
        states.forEachIndexed { stage, (buttons, action, label) ->
            if (stage > 0) binding.setStage(stage)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(buttons, binding.buttonsLayout.visibility)
            assertEquals(action, binding.actionButton.visibility)
            assertEquals(activity.getString(label), binding.stageLabel.text.toString())
        }
    }

    // Child indexes from the top view down to the first view that matches, or null. The views of
    // an included layout (still tagged in a plain inflation) are left to that layout's binding.
    private fun path(view: View, top: Boolean = true, match: (View) -> Boolean): List<Int>? {
        if (match(view)) return emptyList()
        if (view !is ViewGroup || !top && (view.tag as? String)?.startsWith("layout/") == true) return null
        for (i in 0 until view.childCount) path(view.getChildAt(i), false, match)?.let { return listOf(i) + it }
        return null
    }
}
