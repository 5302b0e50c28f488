/*
 * Declares the views of an asset row as public final fields: a ConstraintLayout root, an icon and
 * two text views. A subclass looks each view up and hands it in. The constructor only stores them
 * after the base setup, so arguments of the same type must arrive in the right order.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AssetItemBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;

    public final AppCompatImageView assetIcon;

    public final AppCompatTextView assetName;

    public final AppCompatTextView itemStatus;

    protected AssetItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout rootLayout
            , AppCompatImageView assetIcon
            , AppCompatTextView assetName
            , AppCompatTextView itemStatus
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.assetIcon = assetIcon;
        this.assetName = assetName;
        this.itemStatus = itemStatus;
    }
}
