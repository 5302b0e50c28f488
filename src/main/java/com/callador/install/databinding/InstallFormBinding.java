/*
 * Holds the eight views of the installation form: the location field, the serial number field, and
 * the two drop-down inputs, each with its text input layout. The fields are final and are set once
 * in the constructor from the views a subclass passes in. No bound variables or expressions are
 * declared here, so the binding exposes views only.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.callador.install.installations.ati.view.PasteAwareAutoCompleteTextView;

public abstract class InstallFormBinding extends ViewDataBinding {

    public final AppCompatEditText etInstallationLocation;

    public final PasteAwareAutoCompleteTextView etSerialNumber;

    public final AutoCompleteTextView harnessTypeInput;

    public final TextInputLayout harnessTypeLayout;

    public final TextInputLayout deviceNumberLayout;

    public final TextInputLayout locationLayout;

    public final AutoCompleteTextView transactionTypeInput;

    public final TextInputLayout transactionTypeLayout;

    /**
     * The subclass's call must keep this parameter order, since each argument is stored unchanged
     * in the field of the same name.
     */
    protected InstallFormBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatEditText etInstallationLocation
            , PasteAwareAutoCompleteTextView etSerialNumber
            , AutoCompleteTextView harnessTypeInput
            , TextInputLayout harnessTypeLayout
            , TextInputLayout deviceNumberLayout
            , TextInputLayout locationLayout
            , AutoCompleteTextView transactionTypeInput
            , TextInputLayout transactionTypeLayout
    ) {
        // The local field count is passed straight through; the subclass shown passes 0.
        super(bindingComponent, root, localFieldCount);
        this.etInstallationLocation = etInstallationLocation;
        this.etSerialNumber = etSerialNumber;
        this.harnessTypeInput = harnessTypeInput;
        this.harnessTypeLayout = harnessTypeLayout;
        this.deviceNumberLayout = deviceNumberLayout;
        this.locationLayout = locationLayout;
        this.transactionTypeInput = transactionTypeInput;
        this.transactionTypeLayout = transactionTypeLayout;
    }

}
