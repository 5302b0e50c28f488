package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the asset detail: the icon plus the name, assetSn, info, VIN, status and action texts.
 * They are final and set once, so a subclass must pass the matching views in the constructor's
 * parameter order.
 */
public abstract class AssetDetailBinding extends ViewDataBinding {
    public final AppCompatImageView assetIcon;

    public final AppCompatTextView assetName;

    public final AppCompatTextView assetSn;

    public final AppCompatTextView assetInfo;

    public final AppCompatTextView assetVin;

    public final AppCompatTextView assetStatus;

    public final AppCompatTextView assetAction;

    protected AssetDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView assetIcon
            , AppCompatTextView assetName
            , AppCompatTextView assetSn
            , AppCompatTextView assetInfo
            , AppCompatTextView assetVin
            , AppCompatTextView assetStatus
            , AppCompatTextView assetAction
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assetIcon = assetIcon;
        this.assetName = assetName;
        this.assetSn = assetSn;
        this.assetInfo = assetInfo;
        this.assetVin = assetVin;
        this.assetStatus = assetStatus;
        this.assetAction = assetAction;
    }
}
