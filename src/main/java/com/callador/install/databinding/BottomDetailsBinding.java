/*
 * Binds the bottom details panel. The constructor maps seven slots, gives six views to the base
 * and keeps a direction text view privately, then marks itself dirty. The only binding work is a
 * font pass in executeBindings(): when bit 0x1 was set, it gives the direction text a medium font
 * and the three other text views a regular font. invalidateAll() sets that bit and requests a
 * rebind, so each invalidation reapplies all four fonts.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;
import com.callador.install.font.FontHelper;

public class BottomDetailsBinding extends AbstractBottomDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final AppCompatTextView directionText;

    /**
     * Starts at -1, whose 0x1 bit is set, then becomes 0x1 when the constructor calls
     * invalidateAll(); executeBindings() copies it and zeroes it under the lock.
     */
    private long mDirtyFlags = -1L;

    public BottomDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    // Applies the text fonts on the first pass.
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The copy lets the font pass run outside the lock, and an invalidation that arrives
            // meanwhile sets fresh flags for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x1, which invalidateAll() sets, triggers the font pass, so fonts are applied after
        // construction and again after each invalidateAll().
        if ((dirtyFlags & 0x1L) != 0) {
            FontHelper.setTextViewFont(this.directionText, this.directionText.getResources().getString(R.string.medium));
            FontHelper.setTextViewFont(this.primaryText, this.primaryText.getResources().getString(R.string.regular));
            FontHelper.setTextViewFont(this.secondaryText, this.secondaryText.getResources().getString(R.string.regular));
            FontHelper.setTextViewFont(this.tertiaryText, this.tertiaryText.getResources().getString(R.string.regular));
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
        sViewsWithIds.put(R.id.btnSeparator, 5);
        sViewsWithIds.put(R.id.btDirection, 6);
    }

    /**
     * Slot 0 is the root and goes in as detailsContainer. Slots 5 and 6 come from the ids
     * btnSeparator and btDirection and go to separator and contentContainer. Slots 3, 2 and 1
     * become primaryText, secondaryText and tertiaryText, and slot 4 becomes directionText.
     */
    private BottomDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[6],
                (View) bindings[5],
                (LinearLayout) bindings[0],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[1]
        );
        this.detailsContainer.setTag(null);
        this.directionText = (AppCompatTextView) bindings[4];
        directionText.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.tertiaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
