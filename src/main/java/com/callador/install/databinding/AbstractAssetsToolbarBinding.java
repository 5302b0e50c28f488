/*
 * Base type of the toolbar_assets include, which AssetListBinding holds as its nested toolbar
 * binding and invalidates together with itself.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the toolbar only; AssetsToolbarBinding passes its root view here.
 */
public abstract class AbstractAssetsToolbarBinding extends ViewDataBinding {

    public final Toolbar toolbar;

    protected AbstractAssetsToolbarBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Toolbar toolbar) {
        // AssetsToolbarBinding passes 0 here as the local field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }
}
