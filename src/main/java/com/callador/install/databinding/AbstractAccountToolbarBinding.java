package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the toolbar only; in AccountToolbarBinding the toolbar is also the root view.
 */
public abstract class AbstractAccountToolbarBinding extends ViewDataBinding {

    public final Toolbar toolbar;

    protected AbstractAccountToolbarBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }
}
