/*
 * Declares the views of an event filter row as public final fields: a checkbox and two text views.
 * A subclass resolves them from the layout, and the constructor stores each one after the base
 * setup.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class EventFilterItemBinding extends ViewDataBinding {
    public final AppCompatCheckBox checkFilterItem;

    public final AppCompatTextView filterType;

    public final AppCompatTextView filterItem;

    protected EventFilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatCheckBox checkFilterItem
            , AppCompatTextView filterType
            , AppCompatTextView filterItem
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkFilterItem = checkFilterItem;
        this.filterType = filterType;
        this.filterItem = filterItem;
    }
}
