package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the event list toolbar. It exposes the toolbar, its search row and the two text
 * views whose fonts the implementation applies.
 */
public abstract class EventListToolbarBinding extends ViewDataBinding {

    public final LinearLayout searchLayout;

    public final Toolbar toolbar;

    public final AppCompatTextView regularTextView;

    public final AppCompatTextView mediumTextView;

    /**
     * Stores the resolved views as given. localFieldCount goes unchanged to ViewDataBinding.
     */
    protected EventListToolbarBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout searchLayout
            , Toolbar toolbar
            , AppCompatTextView regularTextView
            , AppCompatTextView mediumTextView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.searchLayout = searchLayout;
        this.toolbar = toolbar;
        this.regularTextView = regularTextView;
        this.mediumTextView = mediumTextView;
    }

}
