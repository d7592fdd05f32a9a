/*
 * Holds final references to the track screen's root, back button, title and list view. They are
 * filled once, through the protected constructor, by a subclass that resolves them from the
 * inflated layout.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_track, with backLayout as the root.
 */
public abstract class ActivityTrackBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final ListView trackList;

    /**
     * Arguments follow field order, which here matches the implementation's slots 0 to 3.
     */
    protected ActivityTrackBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, TextView textTitle, ListView trackList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.textTitle = textTitle;
        this.trackList = trackList;
    }
}
