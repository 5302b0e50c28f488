/*
 * Declares the stepper screen's views as public final fields, each set once by the subclass
 * constructor in parameter order. toolbarInstallation is not a view but the binding of the
 * included toolbar layout, so callers reach the toolbar's views through it. clickListener is the
 * one bound value, and the subclass forwards it to that toolbar binding during executeBindings()
 * when its dirty bits call for it.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout;

public abstract class StepperFormBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnContinue;

  @NonNull
  public final AppCompatTextView btnNo;

  @NonNull
  public final AppCompatTextView btnViewGuide;

  @NonNull
  public final AppCompatTextView btnYes;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Registered by the subclass as a contained binding, and its pending state counts toward the
   * subclass's hasPendingBindings().
   */
  @NonNull
  public final InstallationToolbarBinding toolbarInstallation;

  @NonNull
  public final LinearLayout llContinue;

  @NonNull
  public final LinearLayout llOk;

  @NonNull
  public final LinearLayout llViewGuide;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final VerticalStepperFormLayout stepperLayout;

  @NonNull
  public final AppCompatTextView tvContinueMessage;

  @NonNull
  public final AppCompatTextView tvOkMessage;

  @NonNull
  public final AppCompatTextView tvViewGuideMessage;

  /**
   * Protected and without a setter here. Its value reaches the toolbar only on a pass whose flags
   * match 0x6, so writing it directly does not by itself schedule that pass.
   */
  protected View.OnClickListener clickListener;

  /**
   * Parameters follow the order of the fields, not slot order, and the subclass takes each one out
   * of its binding array by slot.
   */
  protected StepperFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnContinue, AppCompatTextView btnNo, AppCompatTextView btnViewGuide,
      AppCompatTextView btnYes, CoordinatorLayout coordinatorLayout,
      InstallationToolbarBinding toolbarInstallation, LinearLayout llContinue, LinearLayout llOk,
      LinearLayout llViewGuide, ProgressBar progressBar, RelativeLayout contentLayout,
      View separator, VerticalStepperFormLayout stepperLayout,
      AppCompatTextView tvContinueMessage, AppCompatTextView tvOkMessage,
      AppCompatTextView tvViewGuideMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.btnNo = btnNo;
    this.btnViewGuide = btnViewGuide;
    this.btnYes = btnYes;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbarInstallation = toolbarInstallation;
    this.llContinue = llContinue;
    this.llOk = llOk;
    this.llViewGuide = llViewGuide;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.separator = separator;
    this.stepperLayout = stepperLayout;
    this.tvContinueMessage = tvContinueMessage;
    this.tvOkMessage = tvOkMessage;
    this.tvViewGuideMessage = tvViewGuideMessage;
  }
}
