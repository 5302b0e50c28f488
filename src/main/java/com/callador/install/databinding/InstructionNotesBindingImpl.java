/*
 * Binds the instruction notes screen by mapping eight slots, two by id and six by binding tag. It
 * drives the action button, the buttons row and the stage label from mStage. Two dirty bits steer
 * executeBindings: bit 1, set by setStage, and bit 2, set by invalidateAll. Either bit recomputes
 * the visibilities and label text from the stage. Bit 2 alone also applies fonts to the title, the
 * action button, the stage label and a private regular text view.
 */
package com.callador.install.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.callador.atiinstall.R;
import com.callador.install.font.FontHelper;

public class InstructionNotesBindingImpl extends InstructionNotesBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsIds;

    private final CoordinatorLayout rootLayout;

    private final AppCompatTextView regularTextView;
    /**
     * -1L marks every bit dirty until the constructor's invalidateAll replaces it with 2.
     */
    private long dirtyFlags = -1L;

    static {
          includedLayouts = null;
          viewsIds = new SparseIntArray();
          viewsIds.put(R.id.toolbar_instruction_notes, 6);
          // Slots 6 and 7 are found by id; slots 0 to 5 come from binding tags, which the
          // constructor clears.
          viewsIds.put(R.id.rvNotes, 7);
    }

    public InstructionNotesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {


        // Eight slots: root 0, stage label 1, action button 2, buttons row 3, regular text 4,
        // title 5, toolbar 6, notes list 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewsIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Snapshotting and clearing under the lock means a setStage that arrives during this
            // pass sets bit 1 anew and earns another pass.
            this.dirtyFlags = 0;
        }
        int stage = mStage;
        boolean priorToInstallation = false;
        boolean afterInstallation = false;
        int actionButtonVisibility = 0;
        int buttonsLayoutVisibility = 0;
        java.lang.String stageText = null;

        // Stage 0 shows the buttons layout and the "prior" label, stage 1 shows the action button.
        if ((dirtyFlags & 3) != 0) {

            // For stage 0 or 1 exactly one of these is true; for any other value both are false.
            afterInstallation = (stage) == (1);
            priorToInstallation = (stage) == (0);

            if((dirtyFlags & 3) != 0) {
                if(afterInstallation) {
                        dirtyFlags |= 32;
                }
                else {
                        dirtyFlags |= 16;
                }
            }
            if((dirtyFlags & 3) != 0) {
                if(priorToInstallation) {
                        dirtyFlags |= 8;
                        dirtyFlags |= 128;
                }
                else {
                        dirtyFlags |= 4;
                        dirtyFlags |= 64;
                }
            }


            // Stage 1 gives a visible action button and a hidden buttons layout. Any stage other
            // than 0 or 1, such as 2, hides both and shows the after-installation label.
            actionButtonVisibility = (afterInstallation) ? (View.VISIBLE) : (View.GONE);
            buttonsLayoutVisibility = (priorToInstallation) ? (View.VISIBLE) : (View.GONE);
            // For example, stage 0 gives the prior-to-installation label, while 1 and 2 alike give
            // the after-installation label.
            if (priorToInstallation) {
                stageText = stageLabel.getResources().getString(R.string.lbl_prior_to_installation);
            } else {
                stageText = stageLabel.getResources().getString(R.string.lbl_after_installation);
            }
        }
        // Only bit 2 applies fonts, so a setStage call alone, which sets bit 1, never reapplies
        // them.
        if ((dirtyFlags & 2) != 0) {
            FontHelper.setTextViewFont(this.titleText, this.titleText.getResources().getString(R.string.medium));
            FontHelper.setButtonFont(this.actionButton, this.actionButton.getResources().getString(R.string.medium));

            FontHelper.setTextViewFont(this.regularTextView, this.regularTextView.getResources().getString(R.string.regular));
            FontHelper.setTextViewFont(this.stageLabel, this.stageLabel.getResources().getString(R.string.medium));
        }
        // With flags 2 from the constructor and mStage still 0, the first pass shows the buttons
        // row, hides the action button and sets the prior label.
        if ((dirtyFlags & 3) != 0) {
            this.actionButton.setVisibility(actionButtonVisibility);
            this.buttonsLayout.setVisibility(buttonsLayoutVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stageLabel, stageText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }



    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setStage(int stage) {
        // The value is stored outside the lock; the bit set under the lock is what tells the next
        // pass to reread it.
        this.mStage = stage;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // This tells the binding's property-change callbacks, then requestRebind schedules the
        // pass that applies the new stage.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    private InstructionNotesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatButton) bindings[2]
                , (android.widget.LinearLayout) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (androidx.appcompat.widget.Toolbar) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.titleText.setTag(null);
        this.actionButton.setTag(null);
        this.buttonsLayout.setTag(null);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.regularTextView = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.regularTextView.setTag(null);
        this.stageLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
