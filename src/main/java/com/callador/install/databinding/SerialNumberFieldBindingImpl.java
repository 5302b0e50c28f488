/*
 * Binds the serial number field layout. The root is found by its binding tag in slot 0, and the
 * text input layout and input by id in slots 1 and 2. There are no bound expressions, so
 * invalidateAll sets bit 1 and requests a rebind. executeBindings only clears the flags, after
 * which hasPendingBindings returns false.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class SerialNumberFieldBindingImpl extends SerialNumberFieldBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsIds;

    /**
     * The root stays private; the constructor only clears its tag.
     */
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
          includedLayouts = null;
          viewsIds = new SparseIntArray();
          viewsIds.put(R.id.il_device_number, 1);
          viewsIds.put(R.id.et_serial_number, 2);
    }

    public SerialNumberFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {


        // Three slots: the root at 0, the layout at 1 and the input at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsIds));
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
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private SerialNumberFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 0
                , (com.callador.install.installations.ati.view.PasteAwareAutoCompleteTextView) bindings[2]
                , (com.google.android.material.textfield.TextInputLayout) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root came from a binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
