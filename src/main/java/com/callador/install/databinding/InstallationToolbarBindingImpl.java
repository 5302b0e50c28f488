/*
 * Maps the installation toolbar layout into four slots and passes them to the parent: the toolbar
 * root at 0, and the search row, title and subtitle by id. invalidateAll sets bit 2 and requests a
 * rebind. hasPendingBindings stays true until executeBindings has cleared the flags.
 * setClickListener stores the listener in the parent's field.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

/**
 * Binds the installation toolbar. It has no bound expressions, so a bind pass only clears the dirty
 * flag.
 */
public class InstallationToolbarBindingImpl extends InstallationToolbarBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsIds;

    private long dirtyFlags = -1L;

    static {
          includedLayouts = null;
          viewsIds = new SparseIntArray();
          // Slot numbers must match the casts in the private constructor: 1 is the search row, 2
          // the title text and 3 the subtitle text.
          viewsIds.put(R.id.rl_search_view, 1);
          viewsIds.put(R.id.toolbar_text, 2);
          viewsIds.put(R.id.toolbar_sub_title, 3);
    }

    public InstallationToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {


        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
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

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        // Only stores the listener; it marks no bit dirty and schedules no rebind.
        this.clickListener = clickListener;
    }

    private InstallationToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (androidx.appcompat.widget.Toolbar) bindings[0]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        // Only the toolbar came from a binding tag, so only its tag is cleared; the other three
        // were found by id.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
