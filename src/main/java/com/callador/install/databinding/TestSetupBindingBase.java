/*
 * Declares the test setup screen's twelve views as public final fields, along with the two
 * listener fields the subclass binds. The setters are abstract here. The subclass stores each
 * listener in its protected field, marks it dirty, and its binding pass attaches each listener to
 * its own group of buttons.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TestSetupBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkBoxOne;

  @NonNull
  public final AppCompatCheckBox checkBoxTwo;

  @NonNull
  public final AppCompatCheckBox checkBoxThree;

  @NonNull
  public final AppCompatCheckBox checkBoxFour;

  @NonNull
  public final AppCompatCheckBox checkBoxFive;

  @NonNull
  public final AppCompatCheckBox checkBoxSix;

  /**
   * Found by id, like radioGroup, testListView and reeferMessage. None of these four gets a
   * listener or any other bound value.
   */
  @NonNull
  public final LinearLayout checkboxContainer;

  @NonNull
  public final RadioButton radioOptionOne;

  @NonNull
  public final RadioButton radioOptionTwo;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView testListView;

  @NonNull
  public final AppCompatTextView reeferMessage;

  /**
   * Setting this field directly, without setSecondaryClickListener(), leaves bit 0x2 clear. The
   * radio options then keep their old listener until a pass with 0x2 or 0x4 set.
   */
  protected View.OnClickListener secondaryClickListener;

  /**
   * The same rule holds with bit 0x1: the checkboxes pick up a new value only on a pass with 0x1
   * or 0x4 set.
   */
  protected View.OnClickListener primaryClickListener;

  protected TestSetupBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBoxOne, AppCompatCheckBox checkBoxTwo, AppCompatCheckBox checkBoxThree,
      AppCompatCheckBox checkBoxFour, AppCompatCheckBox checkBoxFive,
      AppCompatCheckBox checkBoxSix, LinearLayout checkboxContainer, RadioButton radioOptionOne,
      RadioButton radioOptionTwo, RadioGroup radioGroup, RecyclerView testListView,
      AppCompatTextView reeferMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxOne = checkBoxOne;
    this.checkBoxTwo = checkBoxTwo;
    this.checkBoxThree = checkBoxThree;
    this.checkBoxFour = checkBoxFour;
    this.checkBoxFive = checkBoxFive;
    this.checkBoxSix = checkBoxSix;
    this.checkboxContainer = checkboxContainer;
    this.radioOptionOne = radioOptionOne;
    this.radioOptionTwo = radioOptionTwo;
    this.radioGroup = radioGroup;
    this.testListView = testListView;
    this.reeferMessage = reeferMessage;
  }

  public abstract void setSecondaryClickListener(@Nullable View.OnClickListener secondaryClickListener);

  public abstract void setPrimaryClickListener(@Nullable View.OnClickListener primaryClickListener);
}
