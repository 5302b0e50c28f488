/*
 * Declares two text views, firstText and secondText, as public final fields. A subclass supplies
 * both from the inflated layout, and the constructor stores them in that order after the base
 * setup.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class RegularTextPairBinding extends ViewDataBinding {
    public final AppCompatTextView firstText;

    public final AppCompatTextView secondText;

    protected RegularTextPairBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView firstText
            , AppCompatTextView secondText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
