/*
 * Base binding for the add-asset form, holding eighteen views in final fields: a save button, six
 * edit fields matched by six TextInputLayout fields with the same stems, two spinners with two
 * label text views, and a toolbar. FleetAddAssetBinding maps the layout's views into slots and
 * hands them to this constructor, which only stores them; no method here reads or changes a view.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base holding the fleet asset form views. Every field is final and set once in the constructor.
 * Subclasses pass the views in this parameter order, which follows neither the layout order nor
 * the slot numbers.
 */
public abstract class AbstractFleetAddAssetBinding extends ViewDataBinding {

    public final AppCompatButton saveButton;

    /**
     * Each AppCompatEditText field has a TextInputLayout field with the same stem, such as
     * assetNameEdit and assetNameLayout.
     */
    public final AppCompatEditText assetNameEdit;

    public final AppCompatEditText makeEdit;

    public final AppCompatEditText modelEdit;

    public final AppCompatEditText odometerEdit;

    public final AppCompatEditText vinEdit;

    public final AppCompatEditText yearEdit;

    public final TextView assetIconLabel;

    public final TextView assetTypeLabel;

    /**
     * The spinners pair with the TextView fields assetIconLabel and assetTypeLabel, not with
     * TextInputLayout fields.
     */
    public final AppCompatSpinner assetIconSpinner;

    public final AppCompatSpinner assetTypeSpinner;

    public final TextInputLayout assetNameLayout;

    public final TextInputLayout makeLayout;

    public final TextInputLayout modelLayout;

    public final TextInputLayout odometerLayout;

    public final TextInputLayout vinLayout;

    public final TextInputLayout yearLayout;

    public final Toolbar toolbar;

    /**
     * As an example of the order, FleetAddAssetBinding passes slot 13 as makeEdit and slot 12 as
     * makeLayout, and it passes the toolbar from slot 1 last. Six parameters share
     * AppCompatEditText and six share TextInputLayout, so a swap among them still compiles and
     * binds the wrong view.
     */
    protected AbstractFleetAddAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatButton saveButton, AppCompatEditText assetNameEdit,
            AppCompatEditText makeEdit, AppCompatEditText modelEdit,
            AppCompatEditText odometerEdit, AppCompatEditText vinEdit,
            AppCompatEditText yearEdit, TextView assetIconLabel, TextView assetTypeLabel,
            AppCompatSpinner assetIconSpinner, AppCompatSpinner assetTypeSpinner,
            TextInputLayout assetNameLayout, TextInputLayout makeLayout,
            TextInputLayout modelLayout, TextInputLayout odometerLayout,
            TextInputLayout vinLayout, TextInputLayout yearLayout, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.assetNameEdit = assetNameEdit;
        this.makeEdit = makeEdit;
        this.modelEdit = modelEdit;
        this.odometerEdit = odometerEdit;
        this.vinEdit = vinEdit;
        this.yearEdit = yearEdit;
        this.assetIconLabel = assetIconLabel;
        this.assetTypeLabel = assetTypeLabel;
        this.assetIconSpinner = assetIconSpinner;
        this.assetTypeSpinner = assetTypeSpinner;
        this.assetNameLayout = assetNameLayout;
        this.makeLayout = makeLayout;
        this.modelLayout = modelLayout;
        this.odometerLayout = odometerLayout;
        this.vinLayout = vinLayout;
        this.yearLayout = yearLayout;
        this.toolbar = toolbar;
    }
}
