/*
 * Holds references to a bottom sheet's views: four LinearLayout panels named ok, view-guide,
 * continue and map, their message text views, an address text view, a FrameLayout map container,
 * and six AppCompatTextView fields named as buttons. The class only stores these references, fixed
 * at construction. Showing panels and reacting to the buttons is left to callers.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class BottomSheetBaseBinding extends ViewDataBinding {
  public final AppCompatTextView continueButton;

  public final AppCompatTextView gpsNoButton;

  public final AppCompatTextView gpsYesButton;

  public final AppCompatTextView noButton;

  public final AppCompatTextView viewGuideButton;

  public final AppCompatTextView yesButton;

  public final FrameLayout mapContainer;

  public final LinearLayout continueSheetLayout;

  public final LinearLayout mapSheetLayout;

  public final LinearLayout okSheetLayout;

  public final LinearLayout viewGuideSheetLayout;

  public final AppCompatTextView addressView;

  public final AppCompatTextView continueMessageView;

  public final AppCompatTextView okMessageView;

  public final AppCompatTextView viewGuideMessageView;

  /**
   * A subclass must pass the fifteen views in exactly this order. Many parameters share the
   * AppCompatTextView type, and four share LinearLayout, so a misordered argument compiles and
   * silently attaches the wrong view to a field, for example yesButton and noButton swapped.
   */
  protected BottomSheetBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView continueButton, AppCompatTextView gpsNoButton,
      AppCompatTextView gpsYesButton, AppCompatTextView noButton, AppCompatTextView viewGuideButton,
      AppCompatTextView yesButton, FrameLayout mapContainer, LinearLayout continueSheetLayout,
      LinearLayout mapSheetLayout, LinearLayout okSheetLayout, LinearLayout viewGuideSheetLayout,
      AppCompatTextView addressView, AppCompatTextView continueMessageView,
      AppCompatTextView okMessageView, AppCompatTextView viewGuideMessageView) {
    // The parent is initialised with the component, root and observed-field count before any of
    // the fifteen view fields is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.continueButton = continueButton;
    this.gpsNoButton = gpsNoButton;
    this.gpsYesButton = gpsYesButton;
    this.noButton = noButton;
    this.viewGuideButton = viewGuideButton;
    this.yesButton = yesButton;
    this.mapContainer = mapContainer;
    this.continueSheetLayout = continueSheetLayout;
    this.mapSheetLayout = mapSheetLayout;
    this.okSheetLayout = okSheetLayout;
    this.viewGuideSheetLayout = viewGuideSheetLayout;
    this.addressView = addressView;
    this.continueMessageView = continueMessageView;
    this.okMessageView = okMessageView;
    this.viewGuideMessageView = viewGuideMessageView;
  }
}
