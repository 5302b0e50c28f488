/*
 * Declares one text view as a public final field, which the constructor stores after the base
 * setup and MediumTextBindingImpl fills from its layout.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {
    public final AppCompatTextView text;

    protected SingleTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView text
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
    }
}
