/*
 * Connects a RelativeLayout whose list view is R.id.rv_validation, exposing that view through
 * RecyclerBinding's recyclerView field and keeping the root privately.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callador.atiinstall.R;

public class ValidationListBinding extends RecyclerBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.rv_validation, 1);
  }
  // views
  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1L;

  public ValidationListBinding(DataBindingComponent component,
      View root) {
    // Two slots: the root at 0 and the RecyclerView at 1.
    this(component, root, ViewDataBinding.mapBindings(component, root, 2, includes, viewIds));
  }
  private ValidationListBinding(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, 0
        , (RecyclerView) bindings[1]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Marks the binding pending with the value 4. executeBindings tests no bits, so any nonzero
      // value has the same effect on hasPendingBindings.
      dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Nonzero after construction and after each invalidateAll, zero once executeBindings has run.
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
}
