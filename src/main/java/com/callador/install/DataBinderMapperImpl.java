/*
 * Turns a layout resource id plus an inflated root view into the data-binding object for one of
 * this module's layouts. A static SparseIntArray translates each of 39 layout resource ids into a
 * small local index. The single-view getDataBinder switches on that index, checks that the root
 * view's tag names the same layout, and then constructs the binding class paired with that case.
 * Layout ids missing from the table yield null, while a known id whose view has a missing or
 * mismatched tag throws. collectDependencies returns the base adapters mapper from the androidx
 * data binding library, and the View[] overload only validates a tag and never constructs a
 * binding.
 */
package com.callador.install;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.callador.atiinstall.R;
import com.callador.install.databinding.StepperFormBinding;
import com.callador.install.databinding.TestItemBinding;
import com.callador.install.databinding.BarcodeScannerBinding;
import com.callador.install.databinding.TestSetupBinding;
import com.callador.install.databinding.MediumFourTextBinding;
import com.callador.install.databinding.ValidationListBinding;
import com.callador.install.databinding.AddAssetBinding;
import com.callador.install.databinding.TableOfContentBinding;
import com.callador.install.databinding.DeleteItemBinding;
import com.callador.install.databinding.FleetAssetItemBinding;
import com.callador.install.databinding.BottomSheetBinding;
import com.callador.install.databinding.AssetListBinding;
import com.callador.install.databinding.ConfirmAssetBindingImpl;
import com.callador.install.databinding.AssetItemBindingImpl;
import com.callador.install.databinding.RegularTextPairBindingImpl;
import com.callador.install.databinding.EventFilterListBindingImpl;
import com.callador.install.databinding.MediumTextBindingImpl;
import com.callador.install.databinding.TextPairBindingImpl;
import com.callador.install.databinding.EventListBindingImpl;
import com.callador.install.databinding.EventFilterItemBindingImpl;
import com.callador.install.databinding.AssetIconBindingImpl;
import com.callador.install.databinding.AssetLocationBinding;
import com.callador.install.databinding.BottomDetailsBinding;
import com.callador.install.databinding.FleetAddAssetBinding;
import com.callador.install.databinding.AccountToolbarBinding;
import com.callador.install.databinding.FleetConfirmAssetBinding;
import com.callador.install.databinding.AssetsToolbarBinding;
import com.callador.install.databinding.InstallationStepperBinding;
import com.callador.install.databinding.InstructionNotesBindingImpl;
import com.callador.install.databinding.InstallFormBindingImpl;
import com.callador.install.databinding.EventListToolbarBindingImpl;
import com.callador.install.databinding.SerialNumberFieldBindingImpl;
import com.callador.install.databinding.InstallationToolbarBindingImpl;
import com.callador.install.databinding.AccountItemBinding;
import com.callador.install.databinding.AccountListBinding;
import com.callador.install.databinding.ActionItemBinding;
import com.callador.install.databinding.EventItemBinding;
import com.callador.install.databinding.FilterBarBinding;
import com.callador.install.databinding.ValidationCardBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The class keeps no instance state, and every lookup reads only the static table filled when the
 * class initializes. Any number of instances therefore behave the same and can be created freely.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices run from 1 to 39 with no gaps and no zero. Zero is kept free because
   * SparseIntArray.get returns 0 for a key it does not hold, and getDataBinder reads 0 as "not a
   * layout of this table". Adding a layout takes a new constant here, a put in the static block
   * and a case in the switch, all using the same number.
   */
  private static final int LAYOUT_ACCOUNTLISTITEM = 1;
  private static final int LAYOUT_ACTIVITYACCOUNTLIST = 2;
  private static final int LAYOUT_ACTIVITYADDASSET = 3;
  private static final int LAYOUT_ACTIVITYASSETACTIONGRID = 4;
  private static final int LAYOUT_ACTIVITYASSETLIST = 5;
  private static final int LAYOUT_ACTIVITYCONFRIMASSET = 6;
  private static final int LAYOUT_ACTIVITYEVENTFILTER = 7;
  private static final int LAYOUT_ACTIVITYEVENTLIST = 8;
  private static final int LAYOUT_ACTIVITYFINDMYDEVICE = 9;
  private static final int LAYOUT_ACTIVITYFLEETADDASSET = 10;
  private static final int LAYOUT_ACTIVITYFLEETCONFIRMASSET = 11;
  private static final int LAYOUT_ACTIVITYFLEETINSTALLATION = 12;
  private static final int LAYOUT_ACTIVITYINSTRUCTIONNOTES = 13;
  private static final int LAYOUT_ACTIVITYNEWINSTALLATION = 14;
  private static final int LAYOUT_ACTIVITYSCANNER = 15;
  private static final int LAYOUT_ADAPTERINSTALLLIST = 16;
  private static final int LAYOUT_ADAPTERVALIDATION = 17;
  private static final int LAYOUT_ASSETACTIONITEM = 18;
  private static final int LAYOUT_ASSETLISTITEM = 19;
  private static final int LAYOUT_EVENTFILTERGROUP = 20;
  private static final int LAYOUT_EVENTFILTERITEM = 21;
  private static final int LAYOUT_EVENTLISTITEM = 22;
  private static final int LAYOUT_FLEETASSETLISTITEM = 23;
  private static final int LAYOUT_FRAGMENTEVENTHORIZONTALFILTER = 24;
  private static final int LAYOUT_FRAGMENTFLEETSCANDEVICESTEP = 25;
  private static final int LAYOUT_FRAGMENTSCANDEVICESTEP = 26;
  private static final int LAYOUT_FRAGMENTTEMPERCHECK = 27;
  private static final int LAYOUT_FRAGMENTTEXTACCESSORIES = 28;
  private static final int LAYOUT_FRAGMENTVALIDATIONSTEP = 29;
  private static final int LAYOUT_HORIZONTALEVENTFILTERITEM = 30;
  private static final int LAYOUT_INSTALLATIONBOTTOMSHEET = 31;
  private static final int LAYOUT_ITEMNOTESCHILD = 32;
  private static final int LAYOUT_ITEMNOTESPARENT = 33;
  private static final int LAYOUT_LAYOUTASSETMARKER = 34;
  private static final int LAYOUT_LAYOUTLKLBOTTOMDETAILS = 35;
  private static final int LAYOUT_TOOLBARACCOUNT = 36;
  private static final int LAYOUT_TOOLBARASSETS = 37;
  private static final int LAYOUT_TOOLBAREVENTLIST = 38;
  /**
   * This is the highest index, and it equals the initial capacity given to the lookup table below
   * and the number of cases in getDataBinder.
   */
  private static final int LAYOUT_TOOLBARINSTALLATION = 39;
  // Maps layout resource ids to the local indices used in the switch below
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(39);
  static {
    // Keys are resource ids from R.layout and values are the indices declared above. The block
    // runs once at class initialization, before any getDataBinder call can read the table. A
    // repeated key would make the later put overwrite the earlier one, leaving the first index
    // unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_list_item, LAYOUT_ACCOUNTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_list, LAYOUT_ACTIVITYACCOUNTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_asset, LAYOUT_ACTIVITYADDASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_asset_action_grid, LAYOUT_ACTIVITYASSETACTIONGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_asset_list, LAYOUT_ACTIVITYASSETLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confrim_asset, LAYOUT_ACTIVITYCONFRIMASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_event_filter, LAYOUT_ACTIVITYEVENTFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_event_list, LAYOUT_ACTIVITYEVENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_my_device, LAYOUT_ACTIVITYFINDMYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fleet_add_asset, LAYOUT_ACTIVITYFLEETADDASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fleet_confirm_asset, LAYOUT_ACTIVITYFLEETCONFIRMASSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fleet_installation, LAYOUT_ACTIVITYFLEETINSTALLATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_instruction_notes, LAYOUT_ACTIVITYINSTRUCTIONNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_installation, LAYOUT_ACTIVITYNEWINSTALLATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scanner, LAYOUT_ACTIVITYSCANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_install_list, LAYOUT_ADAPTERINSTALLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_validation, LAYOUT_ADAPTERVALIDATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.asset_action_item, LAYOUT_ASSETACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.asset_list_item, LAYOUT_ASSETLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_filter_group, LAYOUT_EVENTFILTERGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_filter_item, LAYOUT_EVENTFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_list_item, LAYOUT_EVENTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fleet_asset_list_item, LAYOUT_FLEETASSETLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_horizontal_filter, LAYOUT_FRAGMENTEVENTHORIZONTALFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fleet_scan_device_step, LAYOUT_FRAGMENTFLEETSCANDEVICESTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan_device_step, LAYOUT_FRAGMENTSCANDEVICESTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_temper_check, LAYOUT_FRAGMENTTEMPERCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_text_accessories, LAYOUT_FRAGMENTTEXTACCESSORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_validation_step, LAYOUT_FRAGMENTVALIDATIONSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.horizontal_event_filter_item, LAYOUT_HORIZONTALEVENTFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.installation_bottomsheet, LAYOUT_INSTALLATIONBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notes_child, LAYOUT_ITEMNOTESCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notes_parent, LAYOUT_ITEMNOTESPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_asset_marker, LAYOUT_LAYOUTASSETMARKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_lkl_bottom_details, LAYOUT_LAYOUTLKLBOTTOMDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_account, LAYOUT_TOOLBARACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_assets, LAYOUT_TOOLBARASSETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_event_list, LAYOUT_TOOLBAREVENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_installation, LAYOUT_TOOLBARINSTALLATION);
  }
  /**
   * Returns the single mapper from the androidx base adapters package, so that library's bindings
   * sit alongside this table. The list is built fresh on each call, so a caller may keep or change
   * it without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the one mapper added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  /**
   * Builds the binding for a single root view in three steps: translate layoutId to a local index,
   * require a tag on the view, then compare that tag with the literal expected for the layout
   * before constructing anything. It returns null for ids absent from the table. It throws
   * RuntimeException for an untagged view of a known layout and IllegalArgumentException when the
   * tag names anything else.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key gives 0. Example: R.layout.toolbar_assets maps to 37, while an id not put into
    // the table gives 0 and goes straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so views inflated from other layouts are never
      // inspected here.
      final Object tag = view.getTag();
      // A null tag fails before the switch with a plain RuntimeException, not the per-layout
      // IllegalArgumentException. Callers can therefore see either exception type from this
      // method.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every index from 1 to 39 has its own case, so no known layout falls through to the null
      // return. Each case follows the same shape: compare the tag, construct the binding on a
      // match, otherwise throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTLISTITEM: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // match instead of throwing a ClassCastException. Example: a view tagged
          // "layout/account_list_item_0" yields an AccountItemBinding. A tag ending in _1, or
          // naming another layout, falls through to the throw below.
          if("layout/account_list_item_0".equals(tag)) {
            // The component and view pass unchanged to the binding's constructor, and this method
            // keeps no reference to the object it returns.
            return new AccountItemBinding(component, view);
          }
          // The message carries the received tag, so a view inflated from the wrong layout can be
          // traced from the exception alone.
          throw new IllegalArgumentException("The tag for account_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTLIST: {
          if("layout/activity_account_list_0".equals(tag)) {
            return new AccountListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDASSET: {
          if("layout/activity_add_asset_0".equals(tag)) {
            return new AddAssetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_asset is invalid. Received: " + tag);
        }
        // The binding class chosen here does not follow the layout's name. The pairing is fixed
        // only by this switch, so renaming either the layout or the class means editing this case
        // by hand.
        case  LAYOUT_ACTIVITYASSETACTIONGRID: {
          if("layout/activity_asset_action_grid_0".equals(tag)) {
            return new TableOfContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_asset_action_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYASSETLIST: {
          if("layout/activity_asset_list_0".equals(tag)) {
            return new AssetListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_asset_list is invalid. Received: " + tag);
        }
        // The resource is spelled "confrim" in R.layout, in the index constant and in the tag
        // literal alike. All three must keep that same spelling for the match to succeed.
        case  LAYOUT_ACTIVITYCONFRIMASSET: {
          if("layout/activity_confrim_asset_0".equals(tag)) {
            return new ConfirmAssetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_confrim_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEVENTFILTER: {
          if("layout/activity_event_filter_0".equals(tag)) {
            return new EventFilterListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEVENTLIST: {
          if("layout/activity_event_list_0".equals(tag)) {
            return new EventListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_list is invalid. Received: " + tag);
        }
        // activity_find_my_device builds an AssetLocationBinding, another case where only this
        // switch links the layout to its class.
        case  LAYOUT_ACTIVITYFINDMYDEVICE: {
          if("layout/activity_find_my_device_0".equals(tag)) {
            return new AssetLocationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_my_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFLEETADDASSET: {
          if("layout/activity_fleet_add_asset_0".equals(tag)) {
            return new FleetAddAssetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fleet_add_asset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFLEETCONFIRMASSET: {
          if("layout/activity_fleet_confirm_asset_0".equals(tag)) {
            return new FleetConfirmAssetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fleet_confirm_asset is invalid. Received: " + tag);
        }
        // activity_fleet_installation and activity_new_installation, further down, resolve to
        // different classes: InstallationStepperBinding here and StepperFormBinding there. Keep
        // the two cases distinct when editing either.
        case  LAYOUT_ACTIVITYFLEETINSTALLATION: {
          if("layout/activity_fleet_installation_0".equals(tag)) {
            return new InstallationStepperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fleet_installation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINSTRUCTIONNOTES: {
          if("layout/activity_instruction_notes_0".equals(tag)) {
            return new InstructionNotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_instruction_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWINSTALLATION: {
          if("layout/activity_new_installation_0".equals(tag)) {
            return new StepperFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_installation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCANNER: {
          if("layout/activity_scanner_0".equals(tag)) {
            return new BarcodeScannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scanner is invalid. Received: " + tag);
        }
        // Both adapter layouts, this one and adapter_validation below, build bindings whose names
        // do not mention the adapter. Search this switch, not the class names, when tracing which
        // layout a binding belongs to.
        case  LAYOUT_ADAPTERINSTALLLIST: {
          if("layout/adapter_install_list_0".equals(tag)) {
            return new MediumFourTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_install_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERVALIDATION: {
          if("layout/adapter_validation_0".equals(tag)) {
            return new ValidationCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_validation is invalid. Received: " + tag);
        }
        case  LAYOUT_ASSETACTIONITEM: {
          if("layout/asset_action_item_0".equals(tag)) {
            return new ActionItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for asset_action_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ASSETLISTITEM: {
          if("layout/asset_list_item_0".equals(tag)) {
            return new AssetItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for asset_list_item is invalid. Received: " + tag);
        }
        // event_filter_group builds MediumTextBindingImpl, while event_filter_item, the next case,
        // builds EventFilterItemBindingImpl. The group and item layouts are therefore handled by
        // unrelated classes.
        case  LAYOUT_EVENTFILTERGROUP: {
          if("layout/event_filter_group_0".equals(tag)) {
            return new MediumTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for event_filter_group is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTFILTERITEM: {
          if("layout/event_filter_item_0".equals(tag)) {
            return new EventFilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for event_filter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTLISTITEM: {
          if("layout/event_list_item_0".equals(tag)) {
            return new EventItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for event_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FLEETASSETLISTITEM: {
          if("layout/fleet_asset_list_item_0".equals(tag)) {
            return new FleetAssetItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fleet_asset_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTHORIZONTALFILTER: {
          if("layout/fragment_event_horizontal_filter_0".equals(tag)) {
            return new FilterBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_horizontal_filter is invalid. Received: " + tag);
        }
        // The fleet and non-fleet scan-device steps map to different classes,
        // InstallFormBindingImpl here and SerialNumberFieldBindingImpl in the next case. A view
        // from one step's layout cannot be bound as the other.
        case  LAYOUT_FRAGMENTFLEETSCANDEVICESTEP: {
          if("layout/fragment_fleet_scan_device_step_0".equals(tag)) {
            return new InstallFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fleet_scan_device_step is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCANDEVICESTEP: {
          if("layout/fragment_scan_device_step_0".equals(tag)) {
            return new SerialNumberFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scan_device_step is invalid. Received: " + tag);
        }
        // The layout name is spelled "temper" in the resource, the constant and the tag literal,
        // and it must stay consistent across all three.
        case  LAYOUT_FRAGMENTTEMPERCHECK: {
          if("layout/fragment_temper_check_0".equals(tag)) {
            return new TestItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_temper_check is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEXTACCESSORIES: {
          if("layout/fragment_text_accessories_0".equals(tag)) {
            return new TestSetupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_text_accessories is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVALIDATIONSTEP: {
          if("layout/fragment_validation_step_0".equals(tag)) {
            return new ValidationListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_validation_step is invalid. Received: " + tag);
        }
        // horizontal_event_filter_item builds a DeleteItemBinding, separate from the
        // EventFilterItemBindingImpl used for event_filter_item at index 21. The two filter-item
        // layouts are not interchangeable.
        case  LAYOUT_HORIZONTALEVENTFILTERITEM: {
          if("layout/horizontal_event_filter_item_0".equals(tag)) {
            return new DeleteItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for horizontal_event_filter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INSTALLATIONBOTTOMSHEET: {
          if("layout/installation_bottomsheet_0".equals(tag)) {
            return new BottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for installation_bottomsheet is invalid. Received: " + tag);
        }
        // The two notes layouts split between RegularTextPairBindingImpl for the child row and
        // TextPairBindingImpl for the parent row, as the next case shows.
        case  LAYOUT_ITEMNOTESCHILD: {
          if("layout/item_notes_child_0".equals(tag)) {
            return new RegularTextPairBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notes_child is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTESPARENT: {
          if("layout/item_notes_parent_0".equals(tag)) {
            return new TextPairBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notes_parent is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTASSETMARKER: {
          if("layout/layout_asset_marker_0".equals(tag)) {
            return new AssetIconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_asset_marker is invalid. Received: " + tag);
        }
        // The tag literal repeats the resource name layout_lkl_bottom_details exactly as written.
        // A rename of the layout file must be mirrored here, or every inflation of it will throw.
        case  LAYOUT_LAYOUTLKLBOTTOMDETAILS: {
          if("layout/layout_lkl_bottom_details_0".equals(tag)) {
            return new BottomDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_lkl_bottom_details is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARACCOUNT: {
          if("layout/toolbar_account_0".equals(tag)) {
            return new AccountToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_account is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARASSETS: {
          if("layout/toolbar_assets_0".equals(tag)) {
            return new AssetsToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_assets is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAREVENTLIST: {
          if("layout/toolbar_event_list_0".equals(tag)) {
            return new EventListToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_event_list is invalid. Received: " + tag);
        }
        // This is the last case, index 39. It is the upper end of the range that the lookup table
        // can return.
        case  LAYOUT_TOOLBARINSTALLATION: {
          if("layout/toolbar_installation_0".equals(tag)) {
            return new InstallationToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_installation is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, meaning this table holds no entry for the id. Null
    // signals that this mapper has no binding to offer for it.
    return null;
  }

  /**
   * Multi-view variant, taking one View per root of a layout with several roots. It performs the
   * same lookup and tag check against the first view but constructs no binding: it returns null or
   * throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table is read. This guarantees that views[0]
    // on the lines below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same translation as in the single-view method. A result of 0 skips the tag check and
    // goes to the final return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; any later views in the array are not inspected at
      // all.
      final Object tag = views[0].getTag();
      // An untagged first view for a known layout throws the same RuntimeException as the
      // single-view method.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known ones whose first view carries a tag. No binding is
    // created on this path, so callers receive null.
    return null;
  }
}
