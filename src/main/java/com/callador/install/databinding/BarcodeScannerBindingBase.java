/*
 * Declares the scanner screen's three views as public final fields and leaves setClickListener()
 * abstract. The subclass stores the listener in the protected clickListener field, and its binding
 * pass attaches it to the buttons.
 */
package com.callador.install.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public abstract class BarcodeScannerBindingBase extends ViewDataBinding {
  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatImageView cameraButton;

  /**
   * Read only during executeBindings(). A value written here without going through
   * setClickListener() sets no dirty bit, so it is not applied until a pass with 0x1 or 0x2 set.
   */
  protected View.OnClickListener clickListener;

  protected BarcodeScannerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      DecoratedBarcodeView barcodeView, AppCompatImageView closeButton,
      AppCompatImageView cameraButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeView = barcodeView;
    this.closeButton = closeButton;
    this.cameraButton = cameraButton;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
