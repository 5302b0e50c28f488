package com.callador.install.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of the account list screen. toolbarBinding is the included toolbar's binding, not a view.
 * The subclass refreshes it along with this binding and counts its pending changes in hasPendingBindings().
 */
public abstract class AccountListBindingBase extends ViewDataBinding {
  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AbstractAccountToolbarBinding toolbarBinding;

  @NonNull
  public final AppCompatTextView statusText;

  protected AccountListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView accountList, SwipeRefreshLayout refreshLayout,
      AbstractAccountToolbarBinding toolbarBinding, AppCompatTextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountList = accountList;
    this.refreshLayout = refreshLayout;
    this.toolbarBinding = toolbarBinding;
    this.statusText = statusText;
  }
}
