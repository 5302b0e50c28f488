/*
 * Binds the test setup screen, where two click listeners are the only bound values. Each of the
 * two setters stores its listener, sets its own dirty bit, notifies property callbacks and
 * schedules a rebind. executeBindings() then copies and clears the flags under the lock and uses
 * separate masks to reattach only the group whose listener or refresh bit changed: the six
 * checkboxes or the two radio options. The radio group, checkbox container, message text and test
 * list are found by id and only held.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callador.atiinstall.R;

/**
 * Binds the test setup screen. Bit 0x1 marks the primary listener, 0x2 the secondary listener and
 * 0x4 a full refresh from invalidateAll().
 */
public class TestSetupBinding extends TestSetupBindingBase {
  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Ids fill slots 9 to 12. Root slot 0 and slots 1 to 8, the checkboxes and radio buttons, have
    // no entry here, and these are the views whose tags the constructor clears.
    sViewsWithIds.put(R.id.rg_test_setup_options, 9);
    sViewsWithIds.put(R.id.ll_checkbox_container, 10);
    sViewsWithIds.put(R.id.tv_reefer_message, 11);
    sViewsWithIds.put(R.id.rv_test_list, 12);
  }

  @NonNull
  private final LinearLayout rootLayout;
  private long dirtyFlags = -1L;

  public TestSetupBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private TestSetupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base class's field order, not slot order. For example, checkBoxOne
    // comes from slot 5, checkBoxFour from slot 8 and radioOptionOne from slot 2.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[5]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.RadioButton) bindings[2]
        , (android.widget.RadioButton) bindings[1]
        , (android.widget.RadioGroup) bindings[9]
        , (androidx.recyclerview.widget.RecyclerView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        );
    this.checkBoxOne.setTag(null);
    this.checkBoxTwo.setTag(null);
    this.checkBoxThree.setTag(null);
    this.checkBoxFour.setTag(null);
    this.checkBoxFive.setTag(null);
    this.checkBoxSix.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.radioOptionOne.setTag(null);
    this.radioOptionTwo.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setPrimaryClickListener(@Nullable android.view.View.OnClickListener primaryClickListener) {
    this.primaryClickListener = primaryClickListener;
    synchronized(this) {
      // OR keeps bits already pending, so setting both listeners before a pass gives 0x3 and one
      // pass rebinds both groups.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setSecondaryClickListener(@Nullable android.view.View.OnClickListener secondaryClickListener) {
    this.secondaryClickListener = secondaryClickListener;
    synchronized(this) {
      // Only bit 0x2 is added, so a pending 0x4 from invalidateAll() survives and still refreshes
      // both groups.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // A local copy of the flags decides this pass. A setter called during the pass sets a bit in
    // the cleared field and triggers another pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Both listeners are read once, after the flags, so each group gets the value current at that
    // moment. If that value is null, the group's listener is removed.
    android.view.View.OnClickListener primaryClickListener = this.primaryClickListener;
    android.view.View.OnClickListener secondaryClickListener = this.secondaryClickListener;
    // Checkboxes use the primary listener, radio buttons the secondary one
    if ((dirtyFlags & 0x5L) != 0) {
        this.checkBoxOne.setOnClickListener(primaryClickListener);
        this.checkBoxTwo.setOnClickListener(primaryClickListener);
        this.checkBoxThree.setOnClickListener(primaryClickListener);
        this.checkBoxFour.setOnClickListener(primaryClickListener);
        this.checkBoxFive.setOnClickListener(primaryClickListener);
        this.checkBoxSix.setOnClickListener(primaryClickListener);
    }
    // Example: after setPrimaryClickListener alone the flags are 0x1. Since 0x1 & 0x5 is non-zero
    // the checkboxes are rebound, and since 0x1 & 0x6 is 0 the radio options keep their listener.
    // After invalidateAll() sets 0x4, both groups are rebound.
    if ((dirtyFlags & 0x6L) != 0) {
        this.radioOptionOne.setOnClickListener(secondaryClickListener);
        this.radioOptionTwo.setOnClickListener(secondaryClickListener);
    }
  }
}
