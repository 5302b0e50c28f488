package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AccountToolbarBinding extends AbstractAccountToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set; invalidateAll() replaces it with 0x2. Any non-zero value marks the binding
     * pending, because executeBindings() tests no bit.
     */
    private long mDirtyFlags = -1L;

    public AccountToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // One slot: the toolbar is the root view, so no id map is needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    static {
        sIncludes = null;
        // Null because the only bound view is the root.
        sViewsWithIds = null;
    }

    private AccountToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (Toolbar) bindings[0]
        );
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
