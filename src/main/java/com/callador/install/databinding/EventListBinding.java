/*
 * Declares the event list screen's views as public final fields: a filter container, a date row
 * with its text and drop-down icon, a swipe-refresh container with a recycler, a status text and
 * the toolbar include's nested binding. A subclass resolves them from the layout and passes them
 * in this parameter order. The constructor only stores each one after the base setup, so swapping
 * two arguments of the same type would bind the wrong view without any error.
 */
package com.callador.install.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class EventListBinding extends ViewDataBinding {
    public final FrameLayout filterContainer;

    public final AppCompatImageView dateDropDownIcon;

    public final LinearLayoutCompat dateLayout;

    public final RecyclerView eventList;

    public final SwipeRefreshLayout swipeRefresh;

    public final EventListToolbarBinding toolbar;

    public final AppCompatTextView dateText;

    public final AppCompatTextView statusText;

    protected EventListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout filterContainer
            , AppCompatImageView dateDropDownIcon
            , LinearLayoutCompat dateLayout
            , RecyclerView eventList
            , SwipeRefreshLayout swipeRefresh
            , EventListToolbarBinding toolbar
            , AppCompatTextView dateText
            , AppCompatTextView statusText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterContainer = filterContainer;
        this.dateDropDownIcon = dateDropDownIcon;
        this.dateLayout = dateLayout;
        this.eventList = eventList;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
        this.dateText = dateText;
        this.statusText = statusText;
    }
}
