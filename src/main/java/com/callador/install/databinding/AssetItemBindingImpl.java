/*
 * Binds the asset row layout, whose ConstraintLayout root is also exposed as rootLayout. Three
 * resource ids map to slots 1 to 3, mapBindings fills a four-slot array, and the constructor casts
 * each slot into a base field. No expressions are bound, so the dirty flag is the only state that
 * executeBindings touches.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class AssetItemBindingImpl extends AssetItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_asset_icon, 1);
        sViewsWithIds.put(R.id.tv_asset_name, 2);
        sViewsWithIds.put(R.id.tv_item_status, 3);
    }

    private long mDirtyFlags = -1L;

    public AssetItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AssetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
        // Slot 0 serves both as the root view and as rootLayout. Its mapping tag is cleared before
        // setRootTag links the root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with bit 0x1 and requests a rebind, so the binding stays
        // pending until the first executeBindings.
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
