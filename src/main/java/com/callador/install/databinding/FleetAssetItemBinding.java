/*
 * Binds one fleet asset row with five slots: the root ConstraintLayout at 0, and an image and
 * three text views found by id at 1 to 4, all passed to the base class in slot order. No view is
 * updated here; invalidateAll() sets the flags to 0x1 and requests a rebind, and executeBindings()
 * clears them.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class FleetAssetItemBinding extends AbstractFleetAssetItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set; invalidateAll() at the end of the constructor replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public FleetAssetItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four ids in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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
        sViewsWithIds.put(R.id.iv_asset_icon, 1);
        sViewsWithIds.put(R.id.tv_asset_name, 2);
        sViewsWithIds.put(R.id.tv_asset_model, 3);
        sViewsWithIds.put(R.id.tv_item_status, 4);
    }

    private FleetAssetItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameters follow slot order 0 to 4: the root becomes container, tv_asset_name becomes
        // nameText, tv_asset_model becomes modelText and tv_item_status becomes statusText.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[0],
                (AppCompatImageView) bindings[1],
                (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[4]
        );
        // container is the root view itself, so clearing its tag and then calling setRootTag(root)
        // act on the same view.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
