/*
 * Binds one event row with eight slots: the root LinearLayout at 0, kept privately, and seven
 * views found by id at 1 to 7, which go to the base class. No view is updated here;
 * executeBindings() only clears the dirty flags, hasPendingBindings() reports them, and
 * invalidateAll() sets them to 0x1 and requests a rebind.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class EventItemBinding extends AbstractEventItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set; invalidateAll() at the end of the constructor replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public EventItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns eight entries, one for the root plus one for each id slot up to 7.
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
        // There are no included layouts, so executeBindings() has no nested binding to refresh.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivEvent, 1);
        sViewsWithIds.put(R.id.tvEventName, 2);
        sViewsWithIds.put(R.id.tvEventDate, 3);
        sViewsWithIds.put(R.id.tvEventInfo, 4);
        sViewsWithIds.put(R.id.tvEventTime, 5);
        sViewsWithIds.put(R.id.tvEventSecondaryInfo, 6);
        sViewsWithIds.put(R.id.tvEventAddress, 7);
    }

    private EventItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives the slots in the order 1, 7, 3, 4, 2, 6, 5, so the image comes first
        // and the text view from tvEventAddress second; six parameters share AppCompatTextView, so
        // a slot swap still compiles.
        super(bindingComponent, root, 0,
                (AppCompatImageView) bindings[1],
                (AppCompatTextView) bindings[7],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[6],
                (AppCompatTextView) bindings[5]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag(root) stores this binding on the root
        // instead.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
