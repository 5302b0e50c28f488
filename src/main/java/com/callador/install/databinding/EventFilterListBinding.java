/*
 * Declares the event filter screen's views as public final fields: an ExpandableListView and the
 * toolbar include's nested binding. The constructor stores both after the base setup, and the
 * subclass keeps the include in step with this binding.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.databinding.ViewDataBinding;

public abstract class EventFilterListBinding extends ViewDataBinding {
    public final ExpandableListView eventFilterList;

    public final AbstractAssetsToolbarBinding toolbar;

    protected EventFilterListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ExpandableListView eventFilterList
            , AbstractAssetsToolbarBinding toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eventFilterList = eventFilterList;
        this.toolbar = toolbar;
    }
}
