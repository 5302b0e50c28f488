/*
 * Base binding for a stepper form screen that stores sixteen pieces in final fields. They are text
 * views named for title, subtitle, hint, next, back, action and reset; containers and bars around
 * a VerticalStepperFormLayout; a ProgressBar; a RelativeLayout named for loading; and a footer.
 * The constructor only assigns them, and no other method is declared here.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import ernestoyaquello.com.verticalstepperform.VerticalStepperFormLayout;

public abstract class AbstractStepperFormBinding extends ViewDataBinding {

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView nextText;

    public final AppCompatTextView backText;

    public final CoordinatorLayout coordinatorLayout;

    /**
     * footer is typed InstallationToolbarBinding rather than View, so callers use it through that
     * type's members.
     */
    public final InstallationToolbarBinding footer;

    public final LinearLayout formContainer;

    public final LinearLayout bottomBar;

    public final LinearLayout buttonBar;

    public final ProgressBar progressBar;

    public final RelativeLayout loadingLayout;

    public final View divider;

    public final VerticalStepperFormLayout stepperForm;

    public final AppCompatTextView hintText;

    public final AppCompatTextView actionText;

    public final AppCompatTextView resetText;

    /**
     * Unlike the view fields, this one is neither final nor set by the constructor, so it stays
     * null until something assigns it.
     */
    protected View.OnClickListener clickListener;

    /**
     * Seven parameters are AppCompatTextView and three are LinearLayout, so subclasses must keep
     * this order; a swap among them still compiles.
     */
    protected AbstractStepperFormBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AppCompatTextView titleText, AppCompatTextView subtitleText,
            AppCompatTextView nextText, AppCompatTextView backText,
            CoordinatorLayout coordinatorLayout, InstallationToolbarBinding footer,
            LinearLayout formContainer, LinearLayout bottomBar, LinearLayout buttonBar,
            ProgressBar progressBar, RelativeLayout loadingLayout, View divider,
            VerticalStepperFormLayout stepperForm, AppCompatTextView hintText,
            AppCompatTextView actionText, AppCompatTextView resetText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.nextText = nextText;
        this.backText = backText;
        this.coordinatorLayout = coordinatorLayout;
        this.footer = footer;
        this.formContainer = formContainer;
        this.bottomBar = bottomBar;
        this.buttonBar = buttonBar;
        this.progressBar = progressBar;
        this.loadingLayout = loadingLayout;
        this.divider = divider;
        this.stepperForm = stepperForm;
        this.hintText = hintText;
        this.actionText = actionText;
        this.resetText = resetText;
    }
}
