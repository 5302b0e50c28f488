package com.callador.install.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Views of one event row: the icon plus the address, date, info, name, secondary info and time texts.
 * They are final and set once, so a subclass must pass the matching views in the constructor's
 * parameter order.
 */
public abstract class AbstractEventItemBinding extends ViewDataBinding {
    public final AppCompatImageView eventIcon;

    public final AppCompatTextView eventAddress;

    public final AppCompatTextView eventDate;

    public final AppCompatTextView eventInfo;

    public final AppCompatTextView eventName;

    public final AppCompatTextView eventSecondaryInfo;

    public final AppCompatTextView eventTime;

    protected AbstractEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatImageView eventIcon
            , AppCompatTextView eventAddress
            , AppCompatTextView eventDate
            , AppCompatTextView eventInfo
            , AppCompatTextView eventName
            , AppCompatTextView eventSecondaryInfo
            , AppCompatTextView eventTime
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eventIcon = eventIcon;
        this.eventAddress = eventAddress;
        this.eventDate = eventDate;
        this.eventInfo = eventInfo;
        this.eventName = eventName;
        this.eventSecondaryInfo = eventSecondaryInfo;
        this.eventTime = eventTime;
    }
}
