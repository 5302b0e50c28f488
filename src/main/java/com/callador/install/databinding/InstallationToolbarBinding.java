/*
 * Exposes the installation toolbar's views (toolbar, search row, title and subtitle) as final
 * fields set once in the constructor. It also holds a click listener that subclasses fill through
 * setClickListener.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the installation toolbar. It exposes the toolbar, its search row and its title and
 * subtitle text views.
 */
public abstract class InstallationToolbarBinding extends ViewDataBinding {

    public final LinearLayout searchLayout;

    /**
     * Stays null until setClickListener is called.
     */
    protected View.OnClickListener clickListener;

    public final Toolbar toolbar;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView titleText;

    protected InstallationToolbarBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout searchLayout
            , Toolbar toolbar
            , AppCompatTextView subtitleText
            , AppCompatTextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.searchLayout = searchLayout;
        this.toolbar = toolbar;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    /**
     * The implementation stores the given listener, null included, in clickListener.
     */
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);

}
