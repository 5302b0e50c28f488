/*
 * Binds the event filter screen and keeps its toolbar include in step with it. The include sits
 * under the root, which is slot 0, at slot 1, and the list is found by id at slot 2. The
 * constructor links the include as a contained binding. invalidateAll, hasPendingBindings and
 * executeBindings each act on this binding's flag first and then on the include.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class EventFilterListBindingImpl extends EventFilterListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"toolbar_assets"}, new int[]{1}, new int[]{R.layout.toolbar_assets});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvEventFilters, 2);
    }

    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public EventFilterListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private EventFilterListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count. The include in slot 1 goes to toolbar, and the list
        // in slot 2 goes to eventFilterList.
        super(bindingComponent, root, 1
                , (ExpandableListView) bindings[2]
                , (AbstractAssetsToolbarBinding) bindings[1]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full invalidation. The include is invalidated as well, so the next
            // rebind refreshes both, and hasPendingBindings stays true while either one has work.
            mDirtyFlags = 0x2L;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }
}
