/*
 * Exposes the add-asset form's views as public final fields: a save button, a spinner, a toolbar,
 * and five edit texts with their TextInputLayout wrappers for asset id, VIN, year, make and model.
 * A concrete subclass finds the views and passes them in once, and callers then reach them through
 * these fields without id lookups.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class AddAssetFormBinding extends ViewDataBinding {
  public final AppCompatButton saveButton;

  public final AppCompatEditText assetIdEdit;

  public final AppCompatEditText makeEdit;

  public final AppCompatEditText modelEdit;

  public final AppCompatEditText vinEdit;

  public final AppCompatEditText yearEdit;

  public final AppCompatSpinner assetTypeSpinner;

  public final TextInputLayout assetIdLayout;

  public final TextInputLayout makeLayout;

  public final TextInputLayout modelLayout;

  public final TextInputLayout vinLayout;

  public final TextInputLayout yearLayout;

  public final Toolbar toolbar;

  /**
   * Subclasses must match this fixed order: button, the five edit texts (asset id, make, model,
   * VIN, year), spinner, the five layouts in the same field order, then toolbar. Edit texts and
   * layouts share types among themselves, so a misordered pair still compiles.
   */
  protected AddAssetFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton saveButton, AppCompatEditText assetIdEdit, AppCompatEditText makeEdit,
      AppCompatEditText modelEdit, AppCompatEditText vinEdit, AppCompatEditText yearEdit,
      AppCompatSpinner assetTypeSpinner, TextInputLayout assetIdLayout, TextInputLayout makeLayout,
      TextInputLayout modelLayout, TextInputLayout vinLayout, TextInputLayout yearLayout,
      Toolbar toolbar) {
    // The parent receives the component, the root and the count of observed fields before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.assetIdEdit = assetIdEdit;
    this.makeEdit = makeEdit;
    this.modelEdit = modelEdit;
    this.vinEdit = vinEdit;
    this.yearEdit = yearEdit;
    this.assetTypeSpinner = assetTypeSpinner;
    this.assetIdLayout = assetIdLayout;
    this.makeLayout = makeLayout;
    this.modelLayout = modelLayout;
    this.vinLayout = vinLayout;
    this.yearLayout = yearLayout;
    this.toolbar = toolbar;
  }
}
