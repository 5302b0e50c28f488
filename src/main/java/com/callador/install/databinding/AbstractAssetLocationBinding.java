package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Toolbar with primary and secondary floating action buttons and a bar include. bottomDetails is a
 * nested binding, to be invalidated and executed along with this one.
 */
public abstract class AbstractAssetLocationBinding extends ViewDataBinding {
    public final FloatingActionButton fabPrimary;

    public final FloatingActionButton fabSecondary;

    public final AbstractBottomDetailsBinding bottomDetails;

    public final Toolbar toolbar;

    protected AbstractAssetLocationBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FloatingActionButton fabPrimary
            , FloatingActionButton fabSecondary
            , AbstractBottomDetailsBinding bottomDetails
            , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
        this.bottomDetails = bottomDetails;
        this.toolbar = toolbar;
    }
}
