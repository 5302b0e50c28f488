/*
 * Connects the add-asset form layout to the fields of AddAssetFormBinding. The layout is a scroll
 * view holding a toolbar, text inputs, a type spinner and a save button. The constructor maps the
 * views into an array once, hands them to the parent by index and requests a first pass.
 * executeBindings then only clears the pending flag, because no values are bound from data.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class AddAssetBinding extends AddAssetFormBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // Each id maps to a slot in the array that mapBindings returns. For example, R.id.et_asset_id
    // goes to slot 3, which the constructor casts and passes as assetIdEdit, and R.id.btn_save
    // goes to slot 13, passed as saveButton.
    viewIds.put(R.id.toolbar_add_account, 1);
    viewIds.put(R.id.ti_asset_id, 2);
    viewIds.put(R.id.et_asset_id, 3);
    viewIds.put(R.id.ti_vin, 4);
    viewIds.put(R.id.et_vin, 5);
    viewIds.put(R.id.sp_asset_type, 6);
    viewIds.put(R.id.ti_year, 7);
    viewIds.put(R.id.et_year, 8);
    viewIds.put(R.id.ti_make, 9);
    viewIds.put(R.id.et_make, 10);
    viewIds.put(R.id.ti_model, 11);
    viewIds.put(R.id.et_model, 12);
    viewIds.put(R.id.btn_save, 13);
  }
  // views
  private final ScrollView rootScrollView;

  private long dirtyFlags = -1L;

  public AddAssetBinding(DataBindingComponent component,
      View root) {
    // The size 14 covers slot 0 for the root scroll view plus the thirteen ids listed above.
    this(component, root, ViewDataBinding.mapBindings(component, root, 14, includes, viewIds));
  }
  private AddAssetBinding(DataBindingComponent component, View root, Object[] bindings) {
    // The arguments follow the parent constructor's parameter order, not the slot numbers.
    // Swapping two casts of different view types would throw ClassCastException here, and swapping
    // two of the same type would attach a view to the wrong field.
    super(component, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[13]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[12]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
        , (androidx.appcompat.widget.AppCompatSpinner) bindings[6]
        , (com.google.android.material.textfield.TextInputLayout) bindings[2]
        , (com.google.android.material.textfield.TextInputLayout) bindings[9]
        , (com.google.android.material.textfield.TextInputLayout) bindings[11]
        , (com.google.android.material.textfield.TextInputLayout) bindings[4]
        , (com.google.android.material.textfield.TextInputLayout) bindings[7]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
    this.rootScrollView = (ScrollView) bindings[0];
    this.rootScrollView.setTag(null);
    setRootTag(root);
    // Called last, so the first binding pass is requested only after every field above is set.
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
