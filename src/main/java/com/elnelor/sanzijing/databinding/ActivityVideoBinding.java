package com.elnelor.sanzijing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_video, with backLayout as the root.
 */
public abstract class ActivityVideoBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    protected ActivityVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
    }
}
