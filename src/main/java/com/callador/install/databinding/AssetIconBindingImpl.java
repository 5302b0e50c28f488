/*
 * Binds a LinearLayout root that holds one image view and no data expressions. The static table
 * maps the image's resource id to slot 1, and mapBindings fills a two-slot array from the root.
 * The private constructor then casts each slot into its field. Rebinding only resets the dirty
 * flag, so invalidateAll and executeBindings change no view state.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class AssetIconBindingImpl extends AssetIconBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is always the root, so the id-mapped image takes slot 1. The count of 2 passed to
        // mapBindings must be one more than the highest slot in this table.
        sViewsWithIds.put(R.id.iv_asset_icon, 1);
    }

    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public AssetIconBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AssetIconBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Replaces the field's initial -1 with bit 0x1 and schedules a rebind, so
        // hasPendingBindings reports true until executeBindings first runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
