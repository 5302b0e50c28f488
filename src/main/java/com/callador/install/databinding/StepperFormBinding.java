/*
 * Binds the installation stepper screen: its buttons, message panels, progress bar, stepper layout
 * and an included installation toolbar. The constructor maps sixteen slots, passes fifteen views
 * and the toolbar's binding from slot 2 to the base class, and registers the toolbar as contained.
 * The only bound value is the protected clickListener. Each pass copies and clears the flags,
 * forwards the listener to the toolbar's setClickListener() when a bit in 0x6 is set, and then
 * runs the toolbar's own pending pass.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.callador.atiinstall.R;

public class StepperFormBinding extends StepperFormBindingBase {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new IncludedLayouts(16);
    // Slot 1, contentLayout, contains the include of toolbar_installation, whose binding goes in
    // slot 2, and the ids below fill slots 3 to 15.
    sIncludes.setIncludes(1, new String[] {"toolbar_installation"}, new int[] {2}, new int[] {R.layout.toolbar_installation});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.separator, 3);
    sViewsWithIds.put(R.id.progress_bar, 4);
    sViewsWithIds.put(R.id.stepper_layout, 5);
    sViewsWithIds.put(R.id.ll_btm_sheet_ok, 6);
    sViewsWithIds.put(R.id.tv_ok_message, 7);
    sViewsWithIds.put(R.id.btn_no, 8);
    sViewsWithIds.put(R.id.btn_yes, 9);
    sViewsWithIds.put(R.id.ll_btm_sheet_view_guide, 10);
    sViewsWithIds.put(R.id.tv_view_guide_message, 11);
    sViewsWithIds.put(R.id.btn_view_guide, 12);
    sViewsWithIds.put(R.id.ll_btm_sheet_continue, 13);
    sViewsWithIds.put(R.id.tv_continue_message, 14);
    sViewsWithIds.put(R.id.btn_continue, 15);
  }

  /**
   * Every bit reads as dirty until the invalidateAll() call at the end of the constructor replaces the value
   * with 0x4.
   */
  private long dirtyFlags = -1L;

  public StepperFormBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private StepperFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
    // Makes the toolbar's rebind requests go through this binding, whose executeBindings() then
    // runs the toolbar's pass through executeBindingsOn().
    setContainedBinding(this.toolbarInstallation);
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside the 0x6 mask in executeBindings(), so the next pass forwards the listener even while
        // it is still null.
        dirtyFlags = 0x4L;
    }
    // The toolbar is refreshed along with this binding, and hasPendingBindings() reports pending work while either
    // one has it.
    toolbarInstallation.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (toolbarInstallation.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are read and zeroed under the lock, so a bit set during this pass stays in the
    // field for the next pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    android.view.View.OnClickListener clickListener = this.clickListener;
    // Forward the click listener to the included toolbar when it or the toolbar changed
    if ((dirtyFlags & 0x6L) != 0) {
        this.toolbarInstallation.setClickListener(clickListener);
    }
    // Called on every pass whatever the flags hold, so pending work in the toolbar is run from
    // this binding's pass.
    executeBindingsOn(toolbarInstallation);
  }
}
