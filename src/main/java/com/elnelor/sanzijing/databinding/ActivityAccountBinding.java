package com.elnelor.sanzijing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_account, with backLayout as the root.
 */
public abstract class ActivityAccountBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    protected ActivityAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
    }
}
