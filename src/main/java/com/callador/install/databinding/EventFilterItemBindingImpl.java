/*
 * Binds an event filter row whose LinearLayoutCompat root holds two text views and a checkbox,
 * with nothing bound from data. Three ids map to slots 1 to 3, mapBindings fills a four-slot
 * array, and the private constructor casts the slots into the base fields. invalidateAll sets one
 * dirty bit and schedules a rebind, and executeBindings only clears that bit.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class EventFilterItemBindingImpl extends EventFilterItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvEventFilterType, 1);
        sViewsWithIds.put(R.id.tvEventFilterItem, 2);
        // The checkbox is listed last, so it takes slot 3 even though the base constructor takes
        // it first.
        sViewsWithIds.put(R.id.check_filter_item, 3);
    }

    private final LinearLayoutCompat mRootLayout;
    private long mDirtyFlags = -1L;

    public EventFilterItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EventFilterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the checkbox, slot 1 goes to filterType and slot 2 goes to filterItem.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.mRootLayout = (LinearLayoutCompat) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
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
        // The flag is read under the same lock that executeBindings and invalidateAll write it
        // under, so a check from another thread sees a settled value.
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
