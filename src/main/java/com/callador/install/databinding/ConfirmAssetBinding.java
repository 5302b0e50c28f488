/*
 * Declares the views of the asset confirmation screen as public final fields: an image, a toolbar
 * and five text views. A subclass resolves each view from the inflated layout and passes them in.
 * The constructor stores them in parameter order after the base setup, so five arguments of the
 * same text-view type must arrive in the right order.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ConfirmAssetBinding extends ViewDataBinding {
    public final AppCompatImageView assetIcon;

    public final Toolbar toolbar;

    public final AppCompatTextView assetName;

    public final AppCompatTextView assetSn;

    public final AppCompatTextView assetInfo;

    public final AppCompatTextView assetVin;

    public final AppCompatTextView continueText;

    protected ConfirmAssetBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView assetIcon
            , Toolbar toolbar
            , AppCompatTextView assetName
            , AppCompatTextView assetSn
            , AppCompatTextView assetInfo
            , AppCompatTextView assetVin
            , AppCompatTextView continueText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assetIcon = assetIcon;
        this.toolbar = toolbar;
        this.assetName = assetName;
        this.assetSn = assetSn;
        this.assetInfo = assetInfo;
        this.assetVin = assetVin;
        this.continueText = continueText;
    }
}
