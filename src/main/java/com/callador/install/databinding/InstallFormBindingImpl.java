/*
 * Builds the installation form binding by mapping the form's views into nine slots and handing
 * eight of them to the parent. The root, in slot 0, is kept privately. The layout has no bound
 * expressions, so invalidateAll only sets bit 1 and requests a rebind. executeBindings only clears
 * the flags, and hasPendingBindings reports whether that pass is still owed.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class InstallFormBindingImpl extends InstallFormBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsIds;

    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
          includedLayouts = null;
          viewsIds = new SparseIntArray();
          // Each slot here must match the cast the constructor reads. For example,
          // et_serial_number at 2 becomes etSerialNumber and transactionType at 4 becomes
          // transactionTypeInput, so moving a slot means moving that cast too.
          viewsIds.put(R.id.il_device_number, 1);
          viewsIds.put(R.id.et_serial_number, 2);
          viewsIds.put(R.id.transactionTypeParent, 3);
          viewsIds.put(R.id.transactionType, 4);
          viewsIds.put(R.id.harnessTypeParent, 5);
          viewsIds.put(R.id.harnessType, 6);
          viewsIds.put(R.id.locationParent, 7);
          viewsIds.put(R.id.etInstallationLocation, 8);
    }

    public InstallFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {


        // Nine slots, 0 to 8, so the tagged root fits at 0 alongside the eight id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to update, so the pass only marks the binding clean.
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
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private InstallFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
                , (com.callador.install.installations.ati.view.PasteAwareAutoCompleteTextView) bindings[2]
                , (android.widget.AutoCompleteTextView) bindings[6]
                , (com.google.android.material.textfield.TextInputLayout) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[1]
                , (com.google.android.material.textfield.TextInputLayout) bindings[7]
                , (android.widget.AutoCompleteTextView) bindings[4]
                , (com.google.android.material.textfield.TextInputLayout) bindings[3]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root came from a binding tag; the eight form views were found by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
