/*
 * Binds one test row layout. The constructor maps seven slots and passes the card, icon, error
 * layout, progress bar and two text views from slots 1 to 6 to the base class. It keeps the root
 * LinearLayout from slot 0 in a private field and calls invalidateAll() so that one pass is
 * pending.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.callador.atiinstall.R;

/**
 * Binds one test row. It has no bound expressions, so executeBindings() only clears the flags. The flag exists
 * so that hasPendingBindings() reports a pending pass after invalidateAll().
 */
public class TestItemBinding extends TestItemBindingBase {
  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each child view is found by id, one per slot from 1 to 6. The constructor takes slot 0 of
    // the seven-slot array as the root.
    sViewsWithIds.put(R.id.cv_item, 1);
    sViewsWithIds.put(R.id.tv_item, 2);
    sViewsWithIds.put(R.id.iv_icon, 3);
    sViewsWithIds.put(R.id.progress_bar_test, 4);
    sViewsWithIds.put(R.id.ll_error, 5);
    sViewsWithIds.put(R.id.tv_error_message, 6);
  }

  @NonNull
  private final LinearLayout rootLayout;
  /**
   * Starts with every bit set, so the binding reads as pending even before the constructor's
   * invalidateAll() narrows the value to 0x1.
   */
  private long dirtyFlags = -1L;

  public TestItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private TestItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.ProgressBar) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit 0x1 stays set until executeBindings() runs, and hasPendingBindings() checks nothing else.
        dirtyFlags = 0x1L;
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
  protected void executeBindings() {
    // Nothing is read from the flags before they are zeroed, because no bit selects any work.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
