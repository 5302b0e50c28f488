/*
 * Fills BottomSheetBaseBinding from the bottom sheet layout. A static table maps fifteen view ids
 * to array slots, and mapBindings collects the views into a sixteen-slot array. The constructor
 * passes them to the parent in parameter order and keeps the root LinearLayout privately. Binding
 * passes set no values; they only clear the flag that hasPendingBindings reports.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class BottomSheetBinding extends BottomSheetBaseBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // Slot numbers follow this list, not the parent's parameter order. For example,
    // ll_btm_sheet_ok is slot 1, which the constructor passes tenth, as okSheetLayout, and
    // btn_continue is slot 10, passed first, as continueButton.
    viewIds.put(R.id.ll_btm_sheet_ok, 1);
    viewIds.put(R.id.tv_ok_message, 2);
    viewIds.put(R.id.btn_no, 3);
    viewIds.put(R.id.btn_yes, 4);
    viewIds.put(R.id.ll_btm_sheet_view_guide, 5);
    viewIds.put(R.id.tv_view_guide_message, 6);
    viewIds.put(R.id.btn_view_guide, 7);
    viewIds.put(R.id.ll_btm_sheet_continue, 8);
    viewIds.put(R.id.tv_continue_message, 9);
    viewIds.put(R.id.btn_continue, 10);
    viewIds.put(R.id.ll_btm_sheet_map, 11);
    viewIds.put(R.id.tv_address, 12);
    viewIds.put(R.id.fl_map_container, 13);
    viewIds.put(R.id.btn_gps_yes, 14);
    viewIds.put(R.id.btn_gps_no, 15);
  }
  // views
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1L;

  public BottomSheetBinding(DataBindingComponent component,
      View root) {
    // Sixteen slots cover the root at index 0 plus the fifteen ids above.
    this(component, root, ViewDataBinding.mapBindings(component, root, 16, includes, viewIds));
  }
  private BottomSheetBinding(DataBindingComponent component, View root, Object[] bindings) {
    // The casts check types at construction: if the view at slot 13 were not a FrameLayout, this
    // call would throw ClassCastException before any field is set.
    super(component, root, 0
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (android.widget.FrameLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves dirtyFlags at 1 and requests the first pass, so hasPendingBindings returns true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The flag is written under the same lock that executeBindings and hasPendingBindings take,
      // so a caller on another thread reads a consistent value.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
}
