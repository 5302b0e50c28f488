/*
 * Exposes the instruction notes screen's views (toolbar, notes list, title, stage label, action
 * button and buttons row) as final fields set once in the constructor. The stage lives in mStage
 * and changes only through the abstract setStage. In the subclass, that stage decides whether the
 * action button or the buttons row is shown.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class InstructionNotesBinding extends ViewDataBinding {

    public final AppCompatTextView titleText;

    public final AppCompatButton actionButton;

    public final LinearLayout buttonsLayout;

    public final RecyclerView notesList;

    public final Toolbar toolbar;

    /**
     * Defaults to 0 until setStage is called.
     */
    protected int mStage;

    public final AppCompatTextView stageLabel;

    protected InstructionNotesBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatTextView titleText
            , AppCompatButton actionButton
            , LinearLayout buttonsLayout
            , RecyclerView notesList
            , Toolbar toolbar
            , AppCompatTextView stageLabel
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.buttonsLayout = buttonsLayout;
        this.notesList = notesList;
        this.toolbar = toolbar;
        this.stageLabel = stageLabel;
    }

    public abstract void setStage(int stage);

}
