/*
 * Binds the add-asset form. The constructor maps nineteen slots, keeps the root ScrollView
 * privately and gives the other eighteen views to the base class in its parameter order. Slots 1
 * to 18 come from the ids in the static block, with each TextInputLayout id one slot before its
 * edit text id. No method updates a view; executeBindings() clears the flags, hasPendingBindings()
 * reports them, and invalidateAll() sets 0x1 and requests a rebind.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.callador.atiinstall.R;

public class FleetAddAssetBinding extends AbstractFleetAddAssetBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ScrollView scrollView;

    /**
     * Starts with every bit set; invalidateAll() at the end of the constructor replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public FleetAddAssetBinding(DataBindingComponent bindingComponent, View root) {
        // Nineteen slots: the root at 0 plus the eighteen ids, the last being btn_save at 18; a
        // slot number of 19 or more would not fit this array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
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
        // Each number is the array slot mapBindings fills for that id; the numbers must stay
        // unique and below the slot count of 19.
        sViewsWithIds.put(R.id.toolbar_add_account, 1);
        sViewsWithIds.put(R.id.ti_asset_name, 2);
        sViewsWithIds.put(R.id.et_asset_name, 3);
        sViewsWithIds.put(R.id.label_asset_icon, 4);
        sViewsWithIds.put(R.id.sp_asset_icon, 5);
        sViewsWithIds.put(R.id.label_asset_type, 6);
        sViewsWithIds.put(R.id.sp_asset_type, 7);
        sViewsWithIds.put(R.id.ti_vin, 8);
        sViewsWithIds.put(R.id.et_vin, 9);
        sViewsWithIds.put(R.id.ti_year, 10);
        sViewsWithIds.put(R.id.et_year, 11);
        sViewsWithIds.put(R.id.ti_make, 12);
        sViewsWithIds.put(R.id.et_make, 13);
        sViewsWithIds.put(R.id.ti_model, 14);
        sViewsWithIds.put(R.id.et_model, 15);
        sViewsWithIds.put(R.id.ti_odometer, 16);
        sViewsWithIds.put(R.id.et_odometer, 17);
        sViewsWithIds.put(R.id.btn_save, 18);
    }

    private FleetAddAssetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base parameters, not the slots. The save button from slot 18 comes
        // first and the toolbar from slot 1 last. The edit texts take slots 3, 13, 15, 17, 9 and
        // 11, and their layouts take 2, 12, 14, 16, 8 and 10.
        super(bindingComponent, root, 0,
                (AppCompatButton) bindings[18],
                (AppCompatEditText) bindings[3],
                (AppCompatEditText) bindings[13],
                (AppCompatEditText) bindings[15],
                (AppCompatEditText) bindings[17],
                (AppCompatEditText) bindings[9],
                (AppCompatEditText) bindings[11],
                (TextView) bindings[4],
                (TextView) bindings[6],
                (AppCompatSpinner) bindings[5],
                (AppCompatSpinner) bindings[7],
                (TextInputLayout) bindings[2],
                (TextInputLayout) bindings[12],
                (TextInputLayout) bindings[14],
                (TextInputLayout) bindings[16],
                (TextInputLayout) bindings[8],
                (TextInputLayout) bindings[10],
                (Toolbar) bindings[1]
        );
        this.scrollView = (ScrollView) bindings[0];
        // Clears the root's tag, then setRootTag(root) ties this binding to the root before
        // invalidateAll() marks it dirty.
        scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
