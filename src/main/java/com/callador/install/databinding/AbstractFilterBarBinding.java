/*
 * Base binding for a filter bar that keeps a ConstraintLayout and a RecyclerView in final fields,
 * set once by the constructor.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractFilterBarBinding extends ViewDataBinding {

    /**
     * Separate from the inherited getRoot(); FilterBarBinding fills it with the same root view.
     */
    public final ConstraintLayout root;

    public final RecyclerView recyclerView;

    protected AbstractFilterBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout root, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.recyclerView = recyclerView;
    }
}
