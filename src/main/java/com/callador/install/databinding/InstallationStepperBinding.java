/*
 * Binds the installation stepper screen by mapping sixteen view slots, one of them an included
 * installation toolbar layout, into the parent class. It keeps the contained binding footer in
 * step with this one. invalidateAll sets bit 4, invalidates footer and schedules a rebind.
 * executeBindings then passes the current click listener to footer when bit 2 or 4 is set, and
 * runs footer's own pending bindings in the same pass. hasPendingBindings answers true while
 * either binding still has dirty flags.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class InstallationStepperBinding extends AbstractStepperFormBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsIds;

    private long dirtyFlags = -1L;

    static {
        // Sixteen slots in all. The call below says the view in slot 1 holds one include of
        // toolbar_installation, whose binding goes to slot 2.
        includedLayouts = new ViewDataBinding.IncludedLayouts(16);
        includedLayouts.setIncludes(1
                , new String[]{"toolbar_installation"}
                , new int[]{2}
                , new int[]{R.layout.toolbar_installation});
        viewsIds = new SparseIntArray();
        viewsIds.put(R.id.separator, 3);
        viewsIds.put(R.id.progress_bar, 4);
        viewsIds.put(R.id.stepper_layout, 5);
        viewsIds.put(R.id.ll_btm_sheet_ok, 6);
        viewsIds.put(R.id.tv_ok_message, 7);
        viewsIds.put(R.id.btn_no, 8);
        viewsIds.put(R.id.btn_yes, 9);
        viewsIds.put(R.id.ll_btm_sheet_view_guide, 10);
        viewsIds.put(R.id.tv_view_guide_message, 11);
        viewsIds.put(R.id.btn_view_guide, 12);
        viewsIds.put(R.id.ll_btm_sheet_continue, 13);
        viewsIds.put(R.id.tv_continue_message, 14);
        viewsIds.put(R.id.btn_continue, 15);
    }

    public InstallationStepperBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {


        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includedLayouts, viewsIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The field is read once, so the check and the call below use the same listener.
        View.OnClickListener clickListener = this.clickListener;
        // With the flags from invalidateAll, 4 & 6 is 4, so the listener is pushed to footer even
        // when it is null.
        if ((dirtyFlags & 6) != 0) {
            footer.setClickListener(clickListener);
        }
        // This runs footer's pending pass now, so its views are updated in the same pass as this
        // binding's.
        ViewDataBinding.executeBindingsOn(footer);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // footer counts as pending too, so a rebind stays owed until both bindings are clean.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        // footer is invalidated before this rebind is scheduled, so executeBindingsOn(footer)
        // finds its flags set and rebinds it in the same pass.
        footer.invalidateAll();
        requestRebind();
    }

    private InstallationStepperBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 1
                , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (com.callador.install.databinding.InstallationToolbarBinding) bindings[2]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.ProgressBar) bindings[4]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.view.View) bindings[3]
                , (ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        );
        this.coordinatorLayout.setTag(null);
        // Registering footer as contained routes its rebind requests through this binding.
        setContainedBinding(this.footer);
        this.loadingLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
