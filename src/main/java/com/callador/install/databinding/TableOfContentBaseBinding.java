/*
 * Holds a table-of-contents screen's RecyclerView, a separator view and the nested binding of an
 * included account toolbar, each fixed at construction.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TableOfContentBaseBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final View separatorView;

  public final AbstractAccountToolbarBinding toolbarInclude;

  /**
   * separatorView is typed as plain View, so any view class placed at that position satisfies the
   * subclass's cast.
   */
  protected TableOfContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, View separatorView,
      AbstractAccountToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.separatorView = separatorView;
    this.toolbarInclude = toolbarInclude;
  }
}
