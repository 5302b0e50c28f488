/*
 * Holds the six child views of a test row as public final fields, assigned once in the constructor
 * after ViewDataBinding receives the component, root and local field count. The subclass binds no
 * values into any of them.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class TestItemBindingBase extends ViewDataBinding {
  @NonNull
  public final CardView itemCard;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView itemText;

  /**
   * Typed as a plain TextView, unlike itemText, matching the cast the subclass applies to slot 6.
   */
  @NonNull
  public final TextView errorMessage;

  protected TestItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      CardView itemCard, AppCompatImageView itemIcon, LinearLayout errorLayout,
      ProgressBar progressBar, AppCompatTextView itemText, TextView errorMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemCard = itemCard;
    this.itemIcon = itemIcon;
    this.errorLayout = errorLayout;
    this.progressBar = progressBar;
    this.itemText = itemText;
    this.errorMessage = errorMessage;
  }
}
