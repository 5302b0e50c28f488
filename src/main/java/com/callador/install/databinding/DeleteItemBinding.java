/*
 * Connects the delete row layout and applies a font to its label. On each pass whose flags have
 * bit 0 set, it passes the R.string.medium string to FontHelper.setTextViewFont for
 * deleteTextView.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;
import com.callador.install.font.FontHelper;

public class DeleteItemBinding extends DeleteItemBaseBinding {
  private static final IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    // Only the icon has an id entry. Slot 1, the text view, is filled by mapBindings from the
    // view's binding tag, which the constructor then clears.
    viewIds.put(R.id.ivDelete, 2);
  }

  private long dirtyFlags = -1L;

  public DeleteItemBinding(DataBindingComponent component,
      View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 3, includes, viewIds));
  }
  private DeleteItemBinding(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    this.containerLayout.setTag(null);
    this.deleteTextView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, then works from the copy outside it. An
    // invalidateAll that arrives during font setup therefore marks a new pass instead of being
    // lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Bit 0 is set by invalidateAll (value 1), so the font is applied on the first pass and after
    // each full invalidation.
    if ((dirtyFlags & 0x1L) != 0) {
      FontHelper.setTextViewFont(this.deleteTextView, this.deleteTextView.getResources().getString(R.string.medium));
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
