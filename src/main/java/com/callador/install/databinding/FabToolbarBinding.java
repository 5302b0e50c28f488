package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Toolbar with primary and secondary floating action buttons and a bar include. barInclude is a
 * nested binding, to be invalidated and executed along with this one.
 */
public abstract class FabToolbarBinding extends ViewDataBinding {
    public final FloatingActionButton fabPrimary;

    public final FloatingActionButton fabSecondary;

    public final AbstractBottomDetailsBinding barInclude;

    public final Toolbar toolbar;

    protected FabToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FloatingActionButton fabPrimary
            , FloatingActionButton fabSecondary
            , AbstractBottomDetailsBinding barInclude
            , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
        this.barInclude = barInclude;
        this.toolbar = toolbar;
    }
}
