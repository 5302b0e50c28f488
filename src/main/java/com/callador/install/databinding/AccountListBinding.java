/*
 * Binds the account list screen together with an included toolbar layout. The constructor maps
 * five slots, with slot 2 holding the toolbar's own binding, stores the views in the base class
 * and registers the toolbar as contained. Each later call is mirrored to the toolbar:
 * invalidateAll() invalidates it, hasPendingBindings() asks it, and executeBindings() runs its
 * pending pass after clearing this binding's own flags.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.callador.atiinstall.R;

public class AccountListBinding extends AccountListBindingBase {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Declares that the view at slot 1 includes the toolbar_account layout, and that layout's
    // binding is placed in slot 2 of the five-slot array.
    sIncludes = new IncludedLayouts(5);
    sIncludes.setIncludes(1, new String[] {"toolbar_account"}, new int[] {2}, new int[] {R.layout.toolbar_account});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_status, 3);
    sViewsWithIds.put(R.id.rv_account_list, 4);
  }

  @NonNull
  private final LinearLayoutCompat rootLayout;
  private long dirtyFlags = -1L;

  public AccountListBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private AccountListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
        , (com.callador.install.databinding.AbstractAccountToolbarBinding) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
    // The LinearLayoutCompat at slot 1, the view that holds the include, is kept in a private
    // field and not exposed by the base class.
    this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
    this.rootLayout.setTag(null);
    this.refreshLayout.setTag(null);
    // Makes toolbarBinding report to this binding, so a rebind it requests is carried out through
    // this binding's pass.
    setContainedBinding(this.toolbarBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the only bit used. executeBindings() binds nothing of its own and just clears it.
        dirtyFlags = 0x2L;
    }
    // The toolbar binding is refreshed too. hasPendingBindings() stays true while the toolbar has pending changes,
    // even after this binding's own flags are cleared.
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (toolbarBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
    executeBindingsOn(toolbarBinding);
  }
}
