/*
 * Holds the three views of an account row as public final fields that a subclass fills once in its
 * constructor, and passes the binding component, root view and local field count straight to
 * ViewDataBinding.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AccountItemBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView accountIcon;

  @NonNull
  public final AppCompatTextView accountName;

  protected AccountItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, AppCompatTextView accountIcon, AppCompatTextView accountName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.accountIcon = accountIcon;
    this.accountName = accountName;
  }
}
