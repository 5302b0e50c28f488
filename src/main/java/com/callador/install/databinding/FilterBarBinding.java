/*
 * Binds a filter bar made of a root ConstraintLayout and a RecyclerView found by the id
 * rvHorizontalFilter. Both views go to the base class, and no view is updated here:
 * executeBindings() just clears the dirty flags that invalidateAll() sets to 0x1.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.atiinstall.R;

public class FilterBarBinding extends AbstractFilterBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set; invalidateAll() at the end of the constructor replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public FilterBarBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the root and 1 for the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    // Clears the dirty flags.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // Pending while the dirty flags are set.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Marks the binding dirty.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvHorizontalFilter, 1);
    }

    private FilterBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root view, so the base's root field and getRoot() refer to the same view.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[0],
                (RecyclerView) bindings[1]
        );
        // Clears the root's tag before setRootTag(root) records this binding, and invalidateAll()
        // runs last so every field is set before a rebind is requested.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
