/*
 * Binds one account row. The constructor maps the inflated view tree into a three-slot array and
 * gives slots 0 to 2 to the base class as the root and two text views. No values are bound, so
 * dirtyFlags only records whether a pass is pending: invalidateAll() sets it and requests a
 * rebind, hasPendingBindings() reads it, and executeBindings() clears it.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.callador.atiinstall.R;

public class AccountItemBinding extends AccountItemBindingBase {
  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    // The two ids map to slots 1 and 2 of the array that mapBindings fills, matching the casts in
    // the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_account_icon, 1);
    sViewsWithIds.put(R.id.tv_account_name, 2);
  }

  private long dirtyFlags = -1L;

  public AccountItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private AccountItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
