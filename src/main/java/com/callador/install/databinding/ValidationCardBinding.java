/*
 * Connects the validation card layout, rooted in a LinearLayout, to ValidationCardBaseBinding. It
 * maps seven ids to array slots and passes the views to the parent. Binding passes only clear the
 * pending flag, because no values are bound from data.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;

public class ValidationCardBinding extends ValidationCardBaseBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // Slot order follows this list. For example, R.id.ll_error is slot 6, which the constructor
    // passes third, as containerLayout, and R.id.tv_error_message is slot 7, passed as
    // errorMessageView.
    viewIds.put(R.id.cv_item, 1);
    viewIds.put(R.id.tv_item, 2);
    viewIds.put(R.id.tv_validation_data, 3);
    viewIds.put(R.id.iv_icon, 4);
    viewIds.put(R.id.progress_bar_test, 5);
    viewIds.put(R.id.ll_error, 6);
    viewIds.put(R.id.tv_error_message, 7);
  }
  // views
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1L;

  public ValidationCardBinding(DataBindingComponent component,
      View root) {
    // Eight slots: the root LinearLayout at 0 plus the seven ids above.
    this(component, root, ViewDataBinding.mapBindings(component, root, 8, includes, viewIds));
  }
  private ValidationCardBinding(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, 0
        , (androidx.cardview.widget.CardView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.ProgressBar) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (android.widget.TextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets dirtyFlags to 1 and requests the first pass, so hasPendingBindings reports true until
    // executeBindings clears it.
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
