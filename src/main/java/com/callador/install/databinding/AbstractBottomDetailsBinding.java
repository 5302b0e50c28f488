/*
 * Base binding that stores six views of a bottom details panel in final fields, each set once by
 * the constructor from a subclass's mapped views; it adds no binding logic of its own.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractBottomDetailsBinding extends ViewDataBinding {

    public final LinearLayout contentContainer;

    public final View separator;

    public final LinearLayout detailsContainer;

    public final AppCompatTextView primaryText;

    public final AppCompatTextView secondaryText;

    public final AppCompatTextView tertiaryText;

    /**
     * Three parameters are AppCompatTextView and two are LinearLayout, so swapping two of the same
     * type still compiles; BottomDetailsBinding passes its root view as detailsContainer.
     */
    protected AbstractBottomDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout contentContainer, View separator, LinearLayout detailsContainer,
            AppCompatTextView primaryText, AppCompatTextView secondaryText,
            AppCompatTextView tertiaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentContainer = contentContainer;
        this.separator = separator;
        this.detailsContainer = detailsContainer;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
    }
}
