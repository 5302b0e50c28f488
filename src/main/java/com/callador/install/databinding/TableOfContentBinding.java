/*
 * Connects a ConstraintLayout screen that includes the toolbar_account layout. mapBindings fills a
 * four-slot array with the included layout's binding at slot 1. This binding adopts that child: it
 * invalidates it, runs its bindings and reports its pending state together with its own.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class TableOfContentBinding extends TableOfContentBaseBinding {
  private static final IncludedLayouts includes;

  private static final SparseIntArray viewIds;
  static {
    // The size 4 matches the slot count passed to mapBindings below.
    includes = new IncludedLayouts(4);
    // the toolbar_account layout is included into the root at binding index 1
    includes.setIncludes(0, new String[] {"toolbar_account"}, new int[] {1}, new int[] {R.layout.toolbar_account});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.separator, 2);
    viewIds.put(R.id.rv_table_of_content_grid, 3);
  }
  // views
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;
  public TableOfContentBinding(DataBindingComponent component, View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 4, includes, viewIds));
  }
  private TableOfContentBinding(DataBindingComponent component, View root, Object[] bindings) {
    // Slot 1 holds the included toolbar's binding object rather than a view, hence the cast to
    // AbstractAccountToolbarBinding.
    super(component, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.view.View) bindings[2]
        , (com.callador.install.databinding.AbstractAccountToolbarBinding) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Registers the toolbar binding as a child of this one, so the library treats it as part of
    // this binding rather than as a separate root.
    setContainedBinding(toolbarInclude);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
    // Runs the child's pending bindings after clearing this binding's own flag, so one pass here
    // also updates the toolbar.
    ViewDataBinding.executeBindingsOn(toolbarInclude);
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 2L;
    }
    // Invalidates the child before requesting a rebind, so the pass that follows also finds the
    // toolbar pending.
    toolbarInclude.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Reports pending if this binding's flag is nonzero or the toolbar has pending work; the child
    // is checked outside the lock.
    if (toolbarInclude.hasPendingBindings()) {
      return true;
    }
    return false;
  }
}
