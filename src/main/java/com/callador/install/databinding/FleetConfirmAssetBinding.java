/*
 * Binds the confirm-asset screen. The constructor maps eight slots, keeps the root LinearLayout
 * privately and passes the toolbar, icon image and five text views to the base class. No view is
 * updated here; invalidateAll() sets the flags to 0x1 and requests a rebind, executeBindings()
 * clears them, and hasPendingBindings() reports whether they are non-zero.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class FleetConfirmAssetBinding extends AbstractFleetConfirmAssetBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set; invalidateAll() at the end of the constructor replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public FleetConfirmAssetBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at 0 and the seven ids from toolbar_confirm_asset to tv_continue
        // at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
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
        sViewsWithIds.put(R.id.toolbar_confirm_asset, 1);
        sViewsWithIds.put(R.id.iv_asset_icon, 2);
        sViewsWithIds.put(R.id.tv_asset_name, 3);
        sViewsWithIds.put(R.id.tv_asset_info, 4);
        sViewsWithIds.put(R.id.tv_asset_vin, 5);
        sViewsWithIds.put(R.id.tv_asset_sn, 6);
        sViewsWithIds.put(R.id.tv_continue, 7);
    }

    private FleetConfirmAssetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the image first and the toolbar second, so slots 2 and 1 swap places;
        // slots 3 to 7 follow in order as nameText, infoText, vinText, snText and continueText.
        super(bindingComponent, root, 0,
                (AppCompatImageView) bindings[2],
                (Toolbar) bindings[1],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[7]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag(root) stores this binding on it.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
