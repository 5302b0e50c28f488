/*
 * Exposes the serial number field, meaning its paste-aware input and the text input layout around
 * it, as final fields set once in the constructor from the views a subclass supplies.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.callador.install.installations.ati.view.PasteAwareAutoCompleteTextView;

public abstract class SerialNumberFieldBinding extends ViewDataBinding {

    public final PasteAwareAutoCompleteTextView serialNumberInput;

    public final TextInputLayout serialNumberLayout;

    protected SerialNumberFieldBinding(Object bindingComponent, View root, int localFieldCount
            , PasteAwareAutoCompleteTextView serialNumberInput
            , TextInputLayout serialNumberLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.serialNumberInput = serialNumberInput;
        this.serialNumberLayout = serialNumberLayout;
    }

}
