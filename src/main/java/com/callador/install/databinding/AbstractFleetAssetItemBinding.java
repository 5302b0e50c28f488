package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base holding one fleet asset row's views. The fields are final and set once; the subclass
 * FleetAssetItemBinding passes its root view as container.
 */
public abstract class AbstractFleetAssetItemBinding extends ViewDataBinding {

    public final ConstraintLayout container;

    public final AppCompatImageView icon;

    public final AppCompatTextView nameText;

    public final AppCompatTextView modelText;

    public final AppCompatTextView statusText;

    protected AbstractFleetAssetItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout container, AppCompatImageView icon,
            AppCompatTextView nameText, AppCompatTextView modelText, AppCompatTextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.icon = icon;
        this.nameText = nameText;
        this.modelText = modelText;
        this.statusText = statusText;
    }
}
