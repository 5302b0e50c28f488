/*
 * Binds two text views under a LinearLayout root and gives both the font named by
 * R.string.regular. No id table is used, so mapBindings finds the views by tag and fills three
 * slots: the root, firstText and secondText. invalidateAll sets bit 0x1 and schedules a rebind,
 * and executeBindings sets both fonts only when that bit was set.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;
import com.callador.install.font.FontHelper;

public class RegularTextPairBindingImpl extends RegularTextPairBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final LinearLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public RegularTextPairBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RegularTextPairBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // firstText comes from slot 1 and secondText from slot 2, matching the constructor's
        // parameter order.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are copied and zeroed in one locked step, so a rebind request that arrives
            // while the fonts are being set is kept for the next pass.
            this.mDirtyFlags = 0;
        }
        // Fonts are applied once, when everything was invalidated
        if ((dirtyFlags & 0x1L) != 0) {
            FontHelper.setTextViewFont(this.firstText,
                    this.firstText.getResources().getString(R.string.regular));
            FontHelper.setTextViewFont(this.secondText,
                    this.secondText.getResources().getString(R.string.regular));
        }
    }

    @Override
    public boolean hasPendingBindings() {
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
            // 0x1 is the only bit this binding uses, and it is the same bit that executeBindings
            // tests.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
