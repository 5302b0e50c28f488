/*
 * Wires the event list toolbar layout to its binding and applies fonts to its two text views. The
 * static id table and the views' binding tags locate four views, and the private constructor hands
 * them to the parent. invalidateAll marks bit 2 dirty and schedules a rebind. executeBindings then
 * takes and clears the flags under the object's lock and, when bit 2 is set, sets the regular and
 * medium fonts; it acts on no other bit.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

/**
 * Binds the event list toolbar and applies fonts to its two text views.
 */
public class EventListToolbarBindingImpl extends EventListToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsIds;

    private long dirtyFlags = -1L;

    static {
          includedLayouts = null;
          viewsIds = new SparseIntArray();
          // Only the search row is found by id, in slot 3; slots 0 to 2 hold views found by their
          // binding tags.
          viewsIds.put(R.id.rl_search_view, 3);
    }

    public EventListToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {


        // Four slots: the toolbar at 0, the medium text at 1, the regular text at 2 and the search
        // row at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing under the lock means a change made during this pass sets a
            // fresh bit and earns another pass.
            this.dirtyFlags = 0;
        }
        // After invalidateAll the flags are 2, and 2 & 2 is nonzero, so the fonts are applied;
        // once the pass ends the flags are 0.
        if ((dirtyFlags & 2) != 0) {
            com.callador.install.font.FontHelper.setTextViewFont(regularTextView, regularTextView.getResources().getString(R.string.regular));
            com.callador.install.font.FontHelper.setTextViewFont(mediumTextView, mediumTextView.getResources().getString(R.string.medium));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    private EventListToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3]
                , (Toolbar) bindings[0]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[1]
        );
        // These three were found by binding tag, so their tags are cleared; the search row was
        // found by id.
        this.toolbar.setTag(null);
        this.regularTextView.setTag(null);
        this.mediumTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
