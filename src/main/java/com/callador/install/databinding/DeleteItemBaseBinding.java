/*
 * Keeps typed references to a delete row's icon, surrounding linear layout and label, fixed at
 * construction by a subclass that has located them in the inflated layout.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class DeleteItemBaseBinding extends ViewDataBinding {
  public final AppCompatImageView deleteIcon;

  public final LinearLayout containerLayout;

  public final AppCompatTextView deleteTextView;

  /**
   * The three parameters have distinct types, so passing them out of order does not compile.
   */
  protected DeleteItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView deleteIcon, LinearLayout containerLayout, AppCompatTextView deleteTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteIcon = deleteIcon;
    this.containerLayout = containerLayout;
    this.deleteTextView = deleteTextView;
  }
}
