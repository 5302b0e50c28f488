/*
 * Holds the views of a validation card: a CardView, an icon, a LinearLayout, a progress bar, an
 * error message text view, an item text view and a validation data text view. The class only
 * stores these references, fixed at construction. Setting their text, images or visibility is left
 * to callers working through these fields.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class ValidationCardBaseBinding extends ViewDataBinding {
  public final CardView cardView;

  public final AppCompatImageView iconView;

  public final LinearLayout containerLayout;

  public final ProgressBar progressBar;

  public final AppCompatTextView errorMessageView;

  public final TextView itemTextView;

  public final AppCompatTextView validationDataView;

  /**
   * itemTextView is a plain TextView while the other two text fields are AppCompatTextView, so the
   * subclass must cast each slot to the matching type or construction fails with
   * ClassCastException.
   */
  protected ValidationCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, AppCompatImageView iconView, LinearLayout containerLayout,
      ProgressBar progressBar, AppCompatTextView errorMessageView, TextView itemTextView,
      AppCompatTextView validationDataView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.iconView = iconView;
    this.containerLayout = containerLayout;
    this.progressBar = progressBar;
    this.errorMessageView = errorMessageView;
    this.itemTextView = itemTextView;
    this.validationDataView = validationDataView;
  }
}
