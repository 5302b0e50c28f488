/*
 * Holds typed references to an action row's icon, enclosing linear layout and label, so callers
 * reach these views directly rather than looking them up by id.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ActionItemBaseBinding extends ViewDataBinding {
  public final AppCompatImageView actionIcon;

  public final LinearLayout containerLayout;

  public final AppCompatTextView actionTextView;

  /**
   * Subclasses pass views already found in the inflated layout; the fields are final, so they
   * cannot be reassigned afterwards.
   */
  protected ActionItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView actionIcon, LinearLayout containerLayout, AppCompatTextView actionTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionIcon = actionIcon;
    this.containerLayout = containerLayout;
    this.actionTextView = actionTextView;
  }
}
