/*
 * Maps the asset list layout into the refreshable-list base fields and runs its own empty rebind.
 * The static tables fix which view lands in which slot, and the private constructor wires those
 * slots. invalidateAll, hasPendingBindings and executeBindings each handle this binding's flag
 * first and then forward to the toolbar include.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

/**
 * Binds the asset list screen onto the shared refreshable-list base. Its only nested binding is
 * the included toolbar layout, which is refreshed together with this one.
 */
public class AssetListBinding extends RefreshableListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table holds five slots: 0 is the SwipeRefreshLayout root, 1 is the LinearLayout that
        // hosts the include, 2 is the toolbar_assets include, and 3 and 4 are the status text and
        // the recycler, mapped by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"toolbar_assets"}, new int[]{2}, new int[]{R.layout.toolbar_assets});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_status, 3);
        sViewsWithIds.put(R.id.rv_account_list, 4);
    }

    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public AssetListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AssetListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count. It hands the slots to the base in the order recycler,
        // refresh layout, include, status text, which is not the order of their slot numbers.
        super(bindingComponent, root, 1
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
                , (AbstractAssetsToolbarBinding) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
        this.mRootLayout = (LinearLayout) bindings[1];
        this.mRootLayout.setTag(null);
        this.refreshLayout.setTag(null);
        // Links the include as a contained binding of this one before the first rebind is
        // requested.
        setContainedBinding(this.toolbarInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
        // Runs after this binding's flag is cleared, so the include's pending work is flushed even
        // though this binding sets nothing of its own.
        ViewDataBinding.executeBindingsOn(this.toolbarInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, which matches executeBindings
        // flushing it.
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Marks a full invalidation with bit 0x2. The include is invalidated too, so both
            // refresh on the next rebind.
            mDirtyFlags = 0x2L;
        }
        this.toolbarInclude.invalidateAll();
        requestRebind();
    }
}
