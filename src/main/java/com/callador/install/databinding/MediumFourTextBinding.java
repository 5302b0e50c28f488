/*
 * Connects a RelativeLayout holding four text views and gives each the same font: every pass with
 * bit 0 set passes R.string.medium to FontHelper.setTextViewFont for all four fields. Because
 * viewIds is null, mapBindings has no id table, and the views reach slots 1 to 4 through their
 * binding tags.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;
import com.callador.install.font.FontHelper;

public class MediumFourTextBinding extends FourTextBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewIds = null;

  private final RelativeLayout rootLayout;

  private long dirtyFlags = -1L;

  public MediumFourTextBinding(DataBindingComponent component,
      View root) {
    // Five slots: the root at 0 and the four text views at 1 through 4, handed to the parent as
    // fourthText, firstText, secondText and thirdText.
    this(component, root, ViewDataBinding.mapBindings(component, root, 5, includes, viewIds));
  }
  private MediumFourTextBinding(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.fourthText.setTag(null);
    this.firstText.setTag(null);
    this.secondText.setTag(null);
    this.thirdText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshots and clears the flags under the lock, and sets the fonts from the copy outside it.
    // A concurrent invalidateAll therefore leaves the flag set for another pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // On the first pass dirtyFlags is 1, because invalidateAll in the constructor replaced the
    // initial -1. 1 & 0x1 is nonzero, so all four fonts are applied.
    if ((dirtyFlags & 0x1L) != 0) {
      FontHelper.setTextViewFont(this.fourthText, this.fourthText.getResources().getString(R.string.medium));
      FontHelper.setTextViewFont(this.firstText, this.firstText.getResources().getString(R.string.medium));
      FontHelper.setTextViewFont(this.secondText, this.secondText.getResources().getString(R.string.medium));
      FontHelper.setTextViewFont(this.thirdText, this.thirdText.getResources().getString(R.string.medium));
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
}
