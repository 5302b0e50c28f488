/*
 * Holds four text views, assigned once by a subclass; the parameter order puts fourthText first,
 * ahead of firstText, secondText and thirdText.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FourTextBinding extends ViewDataBinding {
  public final TextView fourthText;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  protected FourTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fourthText, TextView firstText, TextView secondText, TextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fourthText = fourthText;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }
}
