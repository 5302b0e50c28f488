/*
 * Connects the action row layout to ActionItemBaseBinding by locating its three views and tagging
 * the root. It keeps a dirty flag that only records whether a rebind is pending, because
 * executeBindings sets no view values.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class ActionItemBinding extends ActionItemBaseBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // mapBindings places each listed view at the given slot; for example R.id.iv_action lands in
    // bindings[1], which the constructor passes on as actionIcon.
    viewIds.put(R.id.iv_action, 1);
    viewIds.put(R.id.tv_action, 2);
  }

  private long dirtyFlags = -1L;

  public ActionItemBinding(DataBindingComponent component,
      View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 3, includes, viewIds));
  }
  private ActionItemBinding(DataBindingComponent component, View root, Object[] bindings) {
    // Slot 0 is the root view, which the parent stores as containerLayout rather than in a
    // separate private field.
    super(component, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    this.containerLayout.setTag(null);
    setRootTag(root);
    // Called last, so the first pass is requested only after every field has been set.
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
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
}
