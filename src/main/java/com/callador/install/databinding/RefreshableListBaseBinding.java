/*
 * Holds references to a list screen's RecyclerView, SwipeRefreshLayout and header text view, plus
 * the nested binding of an included toolbar layout. Callers reach the toolbar's own views through
 * toolbarInclude rather than through fields here.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh list with a header. toolbarInclude is the binding of an included layout,
 * typed as AbstractAssetsToolbarBinding.
 */
public abstract class RefreshableListBaseBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public final AbstractAssetsToolbarBinding toolbarInclude;

  public final AppCompatTextView headerView;

  /**
   * The included binding is stored like the views. TableOfContentBinding shows the pattern of
   * forwarding invalidateAll, executeBindings and hasPendingBindings to such a child.
   */
  protected RefreshableListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
      AbstractAssetsToolbarBinding toolbarInclude, AppCompatTextView headerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbarInclude = toolbarInclude;
    this.headerView = headerView;
  }
}
