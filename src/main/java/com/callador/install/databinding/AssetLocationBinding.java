/*
 * Binds an asset location screen whose root CoordinatorLayout includes a bottom details layout.
 * The constructor maps five slots, hands the two floating action buttons, the included binding and
 * the toolbar to the base, and registers the included binding as a child. executeBindings(),
 * hasPendingBindings() and invalidateAll() each act on this binding first and then forward to
 * bottomDetails, so the nested panel is refreshed, reported and invalidated together with the
 * screen.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.callador.atiinstall.R;

public class AssetLocationBinding extends AbstractAssetLocationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout coordinatorLayout;

    /**
     * Starts with every bit set; invalidateAll() at the end of the constructor replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public AssetLocationBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root, 1 is the included binding, and 2 to 4 hold the views listed
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    // Clears the dirty flags and runs the included layout's bindings.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs outside the lock after the flags are cleared; this class itself updates no views.
        ViewDataBinding.executeBindingsOn(bottomDetails);
    }

    // Pending while this binding or the included one is dirty.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bottomDetails.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Marks this binding and the included one dirty.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // When the included binding is a BottomDetailsBinding, this sets its 0x1 bit, so its fonts
        // are applied again on the next pass.
        bottomDetails.invalidateAll();
        requestRebind();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);

        // The include sits in the root view at slot 0, and its binding, built from
        // layout_lkl_bottom_details, goes into slot 1.
        sIncludes.setIncludes(0, new String[] {"layout_lkl_bottom_details"}, new int[] {1}, new int[] {R.layout.layout_lkl_bottom_details});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.fabAssetLocation, 3);
        sViewsWithIds.put(R.id.fab_current_location, 4);
    }

    private AssetLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1,
                (FloatingActionButton) bindings[3],
                (FloatingActionButton) bindings[4],
                (AbstractBottomDetailsBinding) bindings[1],
                (Toolbar) bindings[2]
        );
        // This must come before invalidateAll(), which forwards to bottomDetails.
        this.setContainedBinding(bottomDetails);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
