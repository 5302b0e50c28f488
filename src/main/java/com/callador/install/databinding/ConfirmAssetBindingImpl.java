/*
 * Binds the confirmation layout, whose LinearLayout root holds a toolbar, an icon and five text
 * views with no bound expressions. Seven resource ids map to slots 1 to 7, and mapBindings fills
 * an eight-slot array. The private constructor casts each slot into a base field. Rebinding only
 * resets the dirty flag.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class ConfirmAssetBindingImpl extends ConfirmAssetBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow this table, not the base constructor's parameter order. For example,
        // the toolbar takes slot 1, while the icon, the first constructor argument, takes slot 2.
        sViewsWithIds.put(R.id.toolbar_confirm_asset, 1);
        sViewsWithIds.put(R.id.iv_asset_icon, 2);
        sViewsWithIds.put(R.id.tv_asset_name, 3);
        sViewsWithIds.put(R.id.tv_asset_sn, 4);
        sViewsWithIds.put(R.id.tv_asset_info, 5);
        sViewsWithIds.put(R.id.tv_asset_vin, 6);
        sViewsWithIds.put(R.id.tv_continue, 7);
    }

    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public ConfirmAssetBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count of 8 is the root plus the seven ids, and it must stay one more than the
        // highest slot in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ConfirmAssetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.Toolbar) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and requests a rebind, so the binding reports pending work until
        // the first executeBindings.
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
