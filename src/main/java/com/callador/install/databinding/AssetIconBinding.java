/*
 * Declares one image view, assetIcon, as a public final field. A subclass resolves it from the
 * inflated layout, and the constructor stores it after the base setup.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class AssetIconBinding extends ViewDataBinding {
    public final AppCompatImageView assetIcon;

    protected AssetIconBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView assetIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assetIcon = assetIcon;
    }
}
