/*
 * Binds the event list screen, applies one font to the date text and keeps the toolbar_event_list
 * include in step. mapBindings fills nine slots: the root at 0, the date text at 1 by tag, the
 * include at 2, and six views by id at 3 to 8. The constructor links the include, and
 * invalidateAll sets bit 0x2 here and invalidates the include. executeBindings applies the font
 * when that bit is set, then flushes the include.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callador.atiinstall.R;
import com.callador.install.font.FontHelper;

public class EventListBindingImpl extends EventListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size of 9 counts every slot, and the include is attached to slot 0, the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"toolbar_event_list"}, new int[]{2}, new int[]{R.layout.toolbar_event_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llDate, 3);
        sViewsWithIds.put(R.id.ivDateDropDown, 4);
        sViewsWithIds.put(R.id.fragmentEventFilter, 5);
        sViewsWithIds.put(R.id.srl_container, 6);
        sViewsWithIds.put(R.id.tv_status, 7);
        sViewsWithIds.put(R.id.rvEventList, 8);
    }

    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public EventListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private EventListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the views in a different order from the slots. For example, the date text
        // from slot 1 goes seventh, and the status text from slot 7 goes last.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[5]
                , (AppCompatImageView) bindings[4]
                , (LinearLayoutCompat) bindings[3]
                , (RecyclerView) bindings[8]
                , (SwipeRefreshLayout) bindings[6]
                , (EventListToolbarBinding) bindings[2]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[7]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setContainedBinding(this.toolbar);
        // dateText has no id in the table, so it reached slot 1 through its tag, and that tag is
        // cleared once the view is mapped.
        this.dateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a concurrent invalidateAll sets
            // its bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Font is applied once, when everything was invalidated
        if ((dirtyFlags & 0x2L) != 0) {
            FontHelper.setTextViewFont(this.dateText,
                    this.dateText.getResources().getString(R.string.regular));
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
            mDirtyFlags = 0x2L;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }
}
