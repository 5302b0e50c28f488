/*
 * Binds the scanner screen, whose only bound value is one click listener shared by the close and
 * camera buttons. setClickListener() stores the listener, marks it dirty and schedules a rebind.
 * executeBindings() later takes and clears the flags under the lock, wraps the listener in a
 * reused OnClickForwarder and installs it on both buttons. The barcode view at slot 3 is found by
 * id and only held.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callador.atiinstall.R;

/**
 * Binds the scanner screen. Bit 0x1 marks a listener change and 0x2 a full refresh from invalidateAll(). executeBindings()
 * acts on either one through the mask 0x3.
 */
public class BarcodeScannerBinding extends BarcodeScannerBindingBase {
  private static final IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the barcode view is found by id, and slots 0 to 2 are filled by mapBindings without an
    // id entry here.
    sViewsWithIds.put(R.id.barcode_view, 3);
  }

  @NonNull
  private final FrameLayout rootLayout;
  @Nullable
  private OnClickForwarder clickListenerWrapper;
  private long dirtyFlags = -1L;

  public BarcodeScannerBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BarcodeScannerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.journeyapps.barcodescanner.DecoratedBarcodeView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        );
    this.closeButton.setTag(null);
    this.cameraButton.setTag(null);
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
    // Stores the listener and ORs in bit 0x1 without clearing a pending 0x2, then notifies
    // property callbacks and schedules executeBindings().
    this.clickListener = clickListener;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies the flags and zeroes the field in one locked step. A setter call made during this
    // pass therefore sets a fresh bit and causes another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    android.view.View.OnClickListener clickListener = this.clickListener;
    android.view.View.OnClickListener buttonListener = null;

    // A null listener leaves buttonListener as null, which then removes both
    // buttons' listeners.
    if ((dirtyFlags & 0x3L) != 0) {
        if (clickListener != null) {
            // A single forwarder is reused across rebinds
            if (clickListenerWrapper == null) {
                clickListenerWrapper = new OnClickForwarder();
            }
            // wrap() returns the forwarder itself here because clickListener is non-null. It also
            // updates the delegate, so a forwarder already attached to the buttons now calls the
            // new listener.
            buttonListener = clickListenerWrapper.wrap(clickListener);
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.closeButton.setOnClickListener(buttonListener);
        this.cameraButton.setOnClickListener(buttonListener);
    }
  }

    /** Forwards clicks to the currently bound listener. */
    public static class OnClickForwarder implements android.view.View.OnClickListener {
      private android.view.View.OnClickListener delegate;

        /**
         * Needs a delegate. executeBindings() installs the forwarder only after wrapping a non-null listener.
         */
        @Override public void onClick(android.view.View arg0) {
            this.delegate.onClick(arg0);
        }

        public OnClickForwarder wrap(android.view.View.OnClickListener value) {
            this.delegate = value;
            if (value == null) {
                return null;
            } else {
                return this;
            }
        }
    }
}
