package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Base holding the fleet confirm screen views. All fields are final and set once. Subclasses must
 * pass them in this parameter order, since five share the type AppCompatTextView and a swap still
 * compiles.
 */
public abstract class AbstractFleetConfirmAssetBinding extends ViewDataBinding {

    public final AppCompatImageView iconImage;

    public final Toolbar toolbar;

    public final AppCompatTextView nameText;

    public final AppCompatTextView infoText;

    public final AppCompatTextView vinText;

    public final AppCompatTextView snText;

    public final AppCompatTextView continueText;

    protected AbstractFleetConfirmAssetBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AppCompatImageView iconImage, Toolbar toolbar,
            AppCompatTextView nameText, AppCompatTextView infoText, AppCompatTextView vinText,
            AppCompatTextView snText, AppCompatTextView continueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.toolbar = toolbar;
        this.nameText = nameText;
        this.infoText = infoText;
        this.vinText = vinText;
        this.snText = snText;
        this.continueText = continueText;
    }
}
